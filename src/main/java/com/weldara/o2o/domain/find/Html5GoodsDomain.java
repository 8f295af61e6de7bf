/*
 * Describes an H5 goods item: id, name, points price, share data, a jifen count, the exchange
 * action and an href string.
 */
package com.weldara.o2o.domain.find;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.domain.share.ShareDomain;

import java.io.Serializable;

/**
 * 
 * @ClassName: Html5GoodsDomain
 * @Description: H5商品
 */
public class Html5GoodsDomain implements Serializable {

	private static final long	serialVersionUID	= 1L;

	public String				id;
	public String				name;
	public int					jf_price;
	public ShareDomain			share;
	public int					jifen;
	public ActionDomain			exchange_action;
	public String				href;
}
