/*
 * Serializable points-history entry with activity name, content, date text and a points value,
 * plus a toString over all four.
 */
package com.weldara.o2o.domain.profile;

import java.io.Serializable;

/**
 *  积分
 *
 */
public class MyVantagesDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String name; // 活动名称
	public String content; 
	public String date; 
	/**
	 * A single int covers both gains and deductions, and this class stores nothing else to tell
	 * them apart.
	 */
	public int jifen; // 获得积分或扣除积分
	
	@Override
	public String toString() {
		return "MyVantagesDomain [name=" + name + ", content=" + content + ", date=" + date + ", jifen=" + jifen + "]";
	}
	
}
