/*
 * One goods line inside an order: id, name and quantity, current and market price as floats, a
 * picture, a jump action, and int flags for presale, stockout, commented and stop sales.
 */
package com.weldara.o2o.domain.order;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

public class OrderGoodsDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public int goods_id;
    /**
     * The flags are ints rather than booleans, so callers compare them against numbers.
     */
    public int is_presale;// 是否预售
    public int is_stockout;// 是否缺货
    public String goods_name;// 名称
    public int goods_number;// 数量
    public float price;// 现价
    public float market_price;// 原价
    public int commented;// 是否评论了
    public ImageDomain picture;// 图片
    public ActionDomain action;// 跳转
    public int is_stop_sales;
    
    @Override
    public String toString() {
        return "OrderGoodsDomain [goods_id=" + goods_id + ", is_presale=" + is_presale + ", is_stockout=" + is_stockout + ", goods_name=" + goods_name + ", goods_number=" + goods_number + ", price=" + price + ", market_price=" + market_price + ", commented=" + commented + ", picture=" + picture + ", action=" + action + "]";
    }
}
