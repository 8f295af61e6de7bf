/*
 * Extends HttpResultDomain with a data payload that holds two TagDomain lists, one ActionDomain
 * and a list of them, and a VipInfoDomain. It overrides no toString.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.order.VipInfoDomain;
import com.weldara.o2o.domain.shop.TagDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取支付业务返回
 * 
 */
public class HttpResultSurePayCenterDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<TagDomain> tag_list;

        /**
         * Declared as ArrayList while tag_list is a List, so only ArrayList instances can be
         * assigned here.
         */
        public ArrayList<TagDomain> coupon_list;

        public List<ActionDomain> actions;

        public ActionDomain action;

        public VipInfoDomain vipInfo;
    }
}
