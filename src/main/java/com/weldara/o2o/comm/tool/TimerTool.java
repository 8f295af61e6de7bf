/*
 * Splits a count of seconds into display fields. dealTime fills a CountDownTime with unpadded days
 * and two-digit hours, minutes and seconds. dealTime2 gives a minutes:seconds string, and both pad
 * through timeStrFormat.
 */
package com.weldara.o2o.comm.tool;

/**
 * 计时器计算工具类
 * 
 */
public class TimerTool {

	/**
	 * 将传入的时间(秒)转换成天、时、分、秒,并补位
	 * 
	 * @param time
	 * @return
	 */
	public static CountDownTime dealTime(long time) {
		long days = 0;
		long hours;
		long minuts;
		long second;
		// The guard changes nothing for non-negative input, because integer division of anything
		// below 86400 already gives 0 days.
		if (time >= 86400) {
			days = time / 60 / 60 / 24;
		}
		// Example: 90061 s gives days 1, hours 25 % 24 = 1, minutes 1501 % 60 = 1 and seconds 1,
		// so the fields become 1, 01, 01, 01.
		hours = time / 60 / 60 % 24;
		minuts = time / 60 % 60;
		second = time % 60;

		String day = String.valueOf(days);
		String hour = timeStrFormat(String.valueOf(hours));
		String minuts_ = timeStrFormat(String.valueOf(minuts));
		String second_ = timeStrFormat(String.valueOf(second));

		CountDownTime cdt = new CountDownTime();
		cdt.days = day;
		cdt.hours = hour;
		cdt.minutes = minuts_;
		cdt.second = second_;
		return cdt;
	}
	
	/**
	 * 将传入的时间(秒)转换成 分:秒
	 * @param time
	 * @return
	 */
	public static String dealTime2(long time) 
	{
		StringBuffer returnString = new StringBuffer();

		long minuts;
		long second;

		// Hours are dropped, so 3725 s gives 62 % 60 = 2 minutes and 5 seconds, returned as 02:05.
		minuts = time / 60 % 60;
		second = time % 60;

		String minuts_ = timeStrFormat(String.valueOf(minuts));
		String second_ = timeStrFormat(String.valueOf(second));

		
		returnString.append(minuts_).append(":").append(second_);
		
		return returnString.toString();
	}
	
	/**
	 * 时间位数补位
	 * 
	 * @param timeStr
	 * @return
	 */
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;// 1位前面补0占两位
			break;
		case 3:
			timeStr = timeStr.substring(1, timeStr.length());// 3位去掉首位占两位
			break;
		}
		return timeStr;

	}

}
