/*
 * Serializable holder for a date or time slot with an id and status; time_list nests the same
 * type, so one object can hold a day with its slots.
 */
package com.weldara.o2o.domain.base;

import java.io.Serializable;
import java.util.List;

public class ReserveTimeDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String date;// 年月日
	public String week;// 星期
	
	public String time;// 时分
	public String id;// 日期对应的id
	public int status;
	
	
	public List<ReserveTimeDomain> time_list;

}
