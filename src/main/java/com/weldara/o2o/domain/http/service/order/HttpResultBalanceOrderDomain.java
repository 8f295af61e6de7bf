/*
 * Extends HttpResultDomain with one data payload that gathers a TechDomain, a reserve time and its
 * candidate list, a mobile string, tag and coupon lists, a total price, a chosen action and its
 * alternatives, VipInfoDomain and GrouponDomain. These are plain public holders, and no code here
 * reads or checks them.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.base.ReserveTimeDomain;
import com.weldara.o2o.domain.order.VipInfoDomain;
import com.weldara.o2o.domain.shop.GrouponDomain;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.domain.shop.TechDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单
 * 
 */
public class HttpResultBalanceOrderDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDomain data;

    /**
     * Non-static inner class, so creating one needs an enclosing result instance, and Java
     * serialization writes that enclosing instance along with it.
     */
    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public TechDomain tech;

        public ReserveTimeDomain reserveTime;

        public String mobile;
        /** 当 type=0为金额 ,type=1 为时间 */
        public List<TagDomain> tag_list;

        public ArrayList<ReserveTimeDomain> reserveTime_list;
        /**
         * 优惠券列表
         */
        public ArrayList<TagDomain> coupon_list;
        /**
         * 合计折扣价格
         */
        public double order_price;
        /**
         * 是否使用蜜粉或秒杀或优惠券
         */
        public ActionDomain action;
        /**
         * 会员信息
         */
        public VipInfoDomain vipInfo;

        public List<ActionDomain> actions;
        /**
         * 拼团information
         */
        public GrouponDomain groupon;
    }
}
