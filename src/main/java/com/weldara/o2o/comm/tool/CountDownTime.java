/*
 * Holds the day, hour, minute and second parts of a countdown as display strings.
 */
package com.weldara.o2o.comm.tool;

/**
 * 倒计时的天、时、分、秒
 */
public class CountDownTime {

	public String days;
	public String hours;
	public String minutes;
	public String second;

}
