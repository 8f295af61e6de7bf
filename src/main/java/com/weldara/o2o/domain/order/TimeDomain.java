/*
 * One time slot made of clock text in times and an int time_value. DateDomain builds thirteen of
 * these.
 */
package com.weldara.o2o.domain.order;

import java.io.Serializable;

public class TimeDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String             times;
    public int                time_value;

    /**
     * Stores both values as given, for example ("14:00", 6). The no-argument constructor leaves
     * times null and time_value 0.
     */
    public TimeDomain(String times, int time_value) {
        this.times = times;
        this.time_value = time_value;
    }

    public TimeDomain() {
    }

    @Override
    public String toString() {
        return "TimeDomain [times=" + times + ", time_value=" + time_value + "]";
    }

}
