/*
 * One home-page filter condition kept as three strings, name, param and value, which toString
 * prints in that order.
 */
package com.weldara.o2o.domain.categroy;

import java.io.Serializable;

/**
 * @ClassName: FilterItemDomain
 * @Description: 首页筛选条件
 */
public class FilterItemDomain implements Serializable {


	private static final long	serialVersionUID	= 1L;

	public String				name, param, value;

	@Override
	public String toString() {
		return "FilterItemDomain [name=" + name + ", param=" + param+ ", value=" + value + "]";
	}
	
}
