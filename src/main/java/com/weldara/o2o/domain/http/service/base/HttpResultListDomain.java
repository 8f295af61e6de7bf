/*
 * Shared list response: one data payload has a list field for each kind of item (shops, friends,
 * events, groupons, techs, files, goods, orders, opinions), plus a filter menu, a jifen count and
 * two actions. Fields never assigned stay null, and jifen stays 0.
 */
package com.weldara.o2o.domain.http.service.base;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.base.FileDomain;
import com.weldara.o2o.domain.base.OpinionDomain;
import com.weldara.o2o.domain.categroy.FilterDomain;
import com.weldara.o2o.domain.find.GoodsDomain;
import com.weldara.o2o.domain.order.OrderDomain;
import com.weldara.o2o.domain.profile.TechAndFriendDomain;
import com.weldara.o2o.domain.shop.EventDomain;
import com.weldara.o2o.domain.shop.GrouponDomain;
import com.weldara.o2o.domain.shop.ShopDomain;
import com.weldara.o2o.domain.shop.TechDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: HttpResultListDomain
 * @Description: 通用列表结果
 */
public class HttpResultListDomain extends HttpResultDomain implements Serializable {

	private static final long	serialVersionUID	= 1L;
	public DataDomain			data;

	/**
	 * Prints only data, and DataDomain has no toString of its own, so its contents show in
	 * Object's default form and not field by field.
	 */
	@Override
	public String toString() {
		return "HttpResultGoodsListDomain [data=" + data + "]";
	}

	public class DataDomain implements Serializable {

		private static final long		serialVersionUID	= 1L;

		public List<ShopDomain>			shop_list;
		public List<TechAndFriendDomain>friend_list;
		public List<EventDomain>		event_list;
		public List<GrouponDomain>		groupon_list;
		public List<TechDomain>			tech_list;
		public List<FileDomain>			file_list;
		public List<GoodsDomain>		goods_list;
		/**
		 * The filter menus, as a FilterDomain holding trees of Filter_Sort options.
		 */
		public FilterDomain				filter;
		public List<OrderDomain>		order_list;
		public List<OpinionDomain>		opinion_list;
		public int						jifen;//积分
		public ActionDomain				jifenRule_action;//积分规则动作


		
		public ActionDomain				next_action;//下一步动作

	}

}
