/*
 * Serializable coupon record. It holds identity, state and type codes, display text, an expiry
 * date string and the amounts that decide when and how much the coupon discounts. It also carries
 * a selection flag and one ActionDomain.
 */
package com.weldara.o2o.domain.profile;

import com.weldara.app.sdk.domain.ActionDomain;

import java.io.Serializable;

/**
 * 优惠券
 *
 */
public class CouponDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public int coupons_id;// 优惠券ID
    public int status; //optional [natural=自然状态,reg_lock=未注册,被锁定状态,used=已使用状态]
    public int tagType;
    public int coupon_type; //0 通用券，1 店铺券， 2 商品券
    public String info;// 备注说明; // 疑是弃用
    public String tag; // 标签列表
    public String name; // 名称
    /**
     * Plain string; this class never parses or compares the date.
     */
    public String date; //到期日期
    public double coupon_money; //减免或抵扣金额
    /**
     * The three money fields are independent doubles, and this class enforces no relation between
     * them.
     */
    public double minMoney; //满X元可用
    public double saleoff; //最多抵扣金额
    /**
     * False for each newly constructed coupon.
     */
    public boolean ischeck = false;

    public ActionDomain action;

    @Override
    public String toString() {
        // Prints every field except ischeck.
        return "CouponDomain [coupons_id=" + coupons_id + ", status=" + status
                + ", tagType=" + tagType + ", coupon_type=" + coupon_type
                + ", info=" + info + ", tag=" + tag + ", name=" + name
                + ", date=" + date + ", coupon_money=" + coupon_money
                + ", minMoney=" + minMoney + ", saleoff=" + saleoff + ", action="
                + action + "]";
    }

}
