/*
 * Holds the home-page filter menus as four lists of Filter_Sort entries; each entry can hold its
 * own sub list, so options nest into a tree.
 */
package com.weldara.o2o.domain.categroy;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: FilterDomain
 * @Description: 首页筛选
 */
public class FilterDomain implements Serializable {

	private static final long	serialVersionUID	= 1L;
	public List<Filter_Sort>	shop_type;
	public List<Filter_Sort>	distance;
	public List<Filter_Sort>	filter;
	public List<Filter_Sort>	sort;
	@Override
	public String toString() {
		return "FilterDomain [filter=" + filter + ", sort=" + sort + "]";
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing FilterDomain, and serializing an
	 * entry also serializes that outer object.
	 */
	public class Filter_Sort implements Serializable {

		private static final long	serialVersionUID	= 1L;

		/**
		 * status
		 *      1：显示在主类目对应的下拉框中 <br>
		 *      2：显示在附加的下拉筛选里（第三个按钮 或者 第四个按钮的二级列表）
		 */
		public String				id, param, txt, txt2;
		public int					status;

		public List<Filter_Sort>	sub;

	}
}
