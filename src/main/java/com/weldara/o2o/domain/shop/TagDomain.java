package com.weldara.o2o.domain.shop;

import com.weldara.app.sdk.domain.ActionDomain;

import java.io.Serializable;

public class TagDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String id;
	public int tagType; // 标签style 对应
	public String name; // 名称
	public String text; // 标签文字

    /**
     * Coupon fields mirror CouponDomain, except coupon_id is a String here and ischeck, though not
     * set explicitly, still starts false.
     */
    public int status; //optional [natural=自然状态,reg_lock=未注册,被锁定状态,used=已使用状态]
    public String info;// 备注说明; // 疑是弃用
    public String coupon_id;
    public String date; //到期日期
    public double coupon_money; //减免或抵扣金额
    public double minMoney; //满X元可用
    public double saleoff; //最多抵扣金额
    public boolean ischeck;
    public int coupon_type; //0 通用券，1 店铺券， 2 商品券

    public ActionDomain action;
	
}
