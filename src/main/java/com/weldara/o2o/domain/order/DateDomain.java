/*
 * One bookable day: a date string, a day value and a list of thirteen hourly slots from 08:00 to
 * 20:00. Both constructors append the same slots in the same order, so every instance starts with
 * slot values 0 to 12 matching those hours. Only the two-argument constructor sets date and
 * day_value.
 */
package com.weldara.o2o.domain.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DateDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The field initializer runs before this body even though the field is declared further down,
     * so time is already an empty list here.
     */
    public DateDomain() {
        // time_value is the hour minus 8, for example 08:00 gives 0, 14:00 gives 6 and 20:00 gives
        // 12.
        time.add(new TimeDomain("08:00", 0));
        time.add(new TimeDomain("09:00", 1));
        time.add(new TimeDomain("10:00", 2));
        time.add(new TimeDomain("11:00", 3));
        time.add(new TimeDomain("12:00", 4));
        time.add(new TimeDomain("13:00", 5));
        time.add(new TimeDomain("14:00", 6));
        time.add(new TimeDomain("15:00", 7));
        time.add(new TimeDomain("16:00", 8));
        time.add(new TimeDomain("17:00", 9));
        time.add(new TimeDomain("18:00", 10));
        time.add(new TimeDomain("19:00", 11));
        time.add(new TimeDomain("20:00", 12));
    }

    /**
     * Builds the same slots, then stores date and day_value. A change to the slot list has to be
     * made in both constructors to keep them matching.
     */
    public DateDomain(String date, String day_value) {
        time.add(new TimeDomain("08:00", 0));
        time.add(new TimeDomain("09:00", 1));
        time.add(new TimeDomain("10:00", 2));
        time.add(new TimeDomain("11:00", 3));
        time.add(new TimeDomain("12:00", 4));
        time.add(new TimeDomain("13:00", 5));
        time.add(new TimeDomain("14:00", 6));
        time.add(new TimeDomain("15:00", 7));
        time.add(new TimeDomain("16:00", 8));
        time.add(new TimeDomain("17:00", 9));
        time.add(new TimeDomain("18:00", 10));
        time.add(new TimeDomain("19:00", 11));
        time.add(new TimeDomain("20:00", 12));

        this.date = date;
        this.day_value = day_value;
    }

    public String day_value;

    public String date;

    /**
     * Starts empty for each instance and holds 13 entries once either constructor has run.
     */
    public List<TimeDomain> time = new ArrayList<TimeDomain>();

    @Override
    public String toString() {
        return "DateDomain [date=" + date + ", day_value=" + day_value + ", time=" + time + "]";
    }

}
