/*
 * Extends HttpResultDomain with a pay payload: a temporary order number, order and coupon prices
 * as strings, one action, a list of actions, and a VipDomain.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交订单
 * 
 */
public class HttpResultSubmitOrderDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public PayDataDomain data;

    public class PayDataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public String temp_orderNo;

        public String order_price;

        public String coupon_price;

        public ActionDomain action;

        public ArrayList<ActionDomain> actions;
        /** 会员数据 */
        public VipDomain vipInfo;

    }

    /**
     * Inner class of the outer result, not of PayDataDomain, so a vipInfo value is created from
     * the enclosing result instance.
     */
    public class VipDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public String vip_price;
        /**
         * A primitive double that reads 0.0 when unset, while vip_price is a String.
         */
        public double left_price;
    }

}
