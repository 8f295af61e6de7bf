/*
 * Holds a month, day and time as strings and joins them for display; the second constructor also
 * builds two-digit day labels.
 */
package com.weldara.o2o.domain.base;

import java.io.Serializable;
import java.util.ArrayList;

public class FullDateDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String month="01";
	public String day = "01";
	public String time = "00:00";
	public ArrayList<String> dayList;

	public FullDateDomain() {
		super();
	}

	/**
	 * dayMax 3 gives [01, 02, 03], and 0 or less gives an empty list; the no-arg constructor
	 * leaves dayList null.
	 */
	public FullDateDomain(String month,int dayMax) {
		super();
		this.month = month;
		dayList=new ArrayList<String>();
		for (int i = 1; i <= dayMax; i++) {
			if (i<10) {
				dayList.add("0"+i);
			}else {
				dayList.add(""+i);
			}
		}
	}

	/**
	 * With the defaults this gives 01-01 00:00.
	 */
	public String getAllDateName() {
		return month + "-" + day + " " + time;
	}
}
