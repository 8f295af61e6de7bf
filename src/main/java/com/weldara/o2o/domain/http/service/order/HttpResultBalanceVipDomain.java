/*
 * Extends HttpResultDomain with a data payload of member details: an id, a period number, an
 * original price, a name, a mobile number, a chosen ActionDomain and two TagDomain lists.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.shop.TagDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员的基本信息
 * 
 */
public class HttpResultBalanceVipDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        /**
         * 第几期会员
         */
        public int book_no;
        /**
         * 会员原价
         */
        public double orig_price;
        /**
         * 名称
         */
        public String name;
        /**
         * 手机号
         */
        public String mobile;
        /**
         * 操作，支付方式，支付宝or微信
         */
        public ActionDomain action;
        /**
         * 显示可用优惠券列表，默认是以stared为true显示出来
         */
        public List<TagDomain> tag_list;
        /**
         * 优惠券列表
         */
        public ArrayList<TagDomain> coupon_list;
    }
}
