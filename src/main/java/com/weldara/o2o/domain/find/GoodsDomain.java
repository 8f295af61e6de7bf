/*
 * Describes one goods item: id and name, an image, the action tied to it, an original price kept
 * as text, and a points price that starts at 0.
 */
package com.weldara.o2o.domain.find;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

/**
 * 
 * @ClassName: GoodsDomain
 * @Description: 商品自定义到domain
 */
public class GoodsDomain implements Serializable {

	private static final long	serialVersionUID	= 1L;

	public String				id, name;
	public ImageDomain			img;
	public ActionDomain			action;
	public String				orig_price;
	public int					jf_price			= 0;

}
