/*
 * Groups two GoodsDomain items, first and second, into one entry of the discovery-page list.
 */
package com.weldara.o2o.domain.find;

import java.io.Serializable;

/**
 * 
 * @ClassName: DoubleGoodsDomain
 * @Description: 发现页物品清单
 */
public class DoubleGoodsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public GoodsDomain		firstGoods,secondGoods;

	/**
	 * Sets only firstGoods; secondGoods stays null until it is assigned directly.
	 */
	public DoubleGoodsDomain( GoodsDomain firstGoods ) {
		super();
		this.firstGoods = firstGoods;
	}

	public DoubleGoodsDomain() {
		super();
	}
	

}
