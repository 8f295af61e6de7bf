/*
 * Serializable line item for a bought product. It holds the id, the availability flags stored as
 * ints, quality and name, amount, count, unit price, order number, a review flag, a picture and
 * one ActionDomain.
 */
package com.weldara.o2o.domain.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

/**
 * 直接购买包含商品
 *
 */
public class GoodsInfoDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    /**
     * These flags are plain ints, and this class applies no range check to them.
     */
    public int is_presale; //是否能预约
    public int is_stockout; //是否有货
    public int is_stop_sales;//是否停止销售
    public String quality;
    public String name;
    /**
     * amount and price are floats, so decimal values such as 0.1 are stored only approximately.
     */
    public float amount;
    public int count;
    public String orderno;//编号
    public int commented; //是否评论过
    public float price;
    public ImageDomain picture;
    public ActionDomain action;

    @Override
    public String toString() {
        // Leaves out is_presale, is_stockout, is_stop_sales and orderno.
        return "GoodsInfoDomain [id=" + id + ", quality=" + quality
                + ", name=" + name + ", amount=" + amount + ", count=" + count
                + ", commented=" + commented + ", price=" + price
                + ", picture=" + picture + ", action=" + action + "]";
    }

}
