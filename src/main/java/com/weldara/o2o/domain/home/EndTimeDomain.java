/*
 * Holds the end time of a flash-sale countdown as a long, with an accompanying text.
 */
package com.weldara.o2o.domain.home;

import java.io.Serializable;

/**
 * @ClassName: EndTimeDomain
 * @Description: 秒杀倒计时结束时间
 */
public class EndTimeDomain implements Serializable{

	
	private static final long	serialVersionUID	= 1L;

	public long			end_time;
	public String		end_text;


}
