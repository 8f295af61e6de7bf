/*
 * Home-page response: data holds the next action, module actions, three separate TechDomain
 * entries, an event list, a shop list and a sign-in action.
 */
package com.weldara.o2o.domain.http.service.home;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.shop.EventDomain;
import com.weldara.o2o.domain.shop.ShopDomain;
import com.weldara.o2o.domain.shop.TechDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: HttpResultHomePageDomain
 * @Description: 首页
 */
public class HttpResultHomePageDomain extends HttpResultDomain implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * This class has no toString override, so logging it uses whatever HttpResultDomain or Object
	 * provides, and the data payload is not spelled out.
	 */
	public DataDomain data;

	public class DataDomain implements Serializable {

		private static final long serialVersionUID = 1L;

		public ActionDomain next_action;//下一步动作
		public List<ActionDomain> modules;
		public TechDomain tech_mj;
		public TechDomain tech_mf;
		public TechDomain tech_mt;
		public List<EventDomain> event_list;
		public List<ShopDomain> shop_list;
		public ActionDomain signin_action;
	}
}
