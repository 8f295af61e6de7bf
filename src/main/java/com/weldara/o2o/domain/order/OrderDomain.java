/*
 * One order as listed to the user: goods name, order date, prices, image, shop name, a TechDomain,
 * status text and number, and actions for the item, the shop, a button and the opinion page. It
 * has no constructors or methods, so every field starts null or zero.
 */
package com.weldara.o2o.domain.order;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.o2o.domain.shop.TechDomain;

import java.io.Serializable;

public class OrderDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String             name;                     // 商品名称
    public String             order_date;               // 订单日期
    /**
     * orig_price, coupon_price, pay_price and total_price are strings, so any arithmetic needs
     * them parsed first.
     */
    public String             orig_price;               // 原价
    public String             coupon_price;             // 优惠价
    public String             pay_price;                // 支付金额
    public ImageDomain        image;                    // 图片
    public ActionDomain       action;
    public String             shop_name;                // 店铺名称
    public ActionDomain       shop_action;
    public TechDomain         tech;
    public String             date;
    public String             order_no;
    public String             order_status_info;
    public String             total_price;
    public String             mobile;
    /**
     * payType, opinion_status and opinion_start are plain ints with no fixed set of values
     * declared here.
     */
    public int                payType;
    public int                opinion_status;           // 订单意见
    public int                opinion_start;
    public String             text_status;
    public ActionDomain       btn_action;
    public ActionDomain       goOpinion_action;
}
