/*
 * Discovery-tab home response: data holds banner images, a goods list, an event list and module
 * actions, each as its own list.
 */
package com.weldara.o2o.domain.http.service.find;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.o2o.domain.find.GoodsDomain;
import com.weldara.o2o.domain.shop.EventDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: HttpResultFindMainDomain
 * @Description: 发现tab首页
 */
public class HttpResultFindMainDomain extends HttpResultDomain implements Serializable {

	private static final long	serialVersionUID	= 1L;

	public DataDomain			data;

	/**
	 * Prints only data; DataDomain has no toString, so the lists inside are not shown field by
	 * field.
	 */
	@Override
	public String toString() {
		return "HttpResultGoodsListDomain [data=" + data + "]";
	}

	public class DataDomain implements Serializable {

		private static final long			serialVersionUID	= 1L;
		public List<ImageDomain> 			banner;
		public List<GoodsDomain> 			goods_list;
		public List<EventDomain> 			event_list;
		public List<ActionDomain> 			modules;

		
	}

}
