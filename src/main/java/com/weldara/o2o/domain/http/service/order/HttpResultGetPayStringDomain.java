/*
 * Extends HttpResultDomain with a data payload that holds a pay_string, one sure_action and a list
 * of sure_actions, all of them ActionDomain except the string.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 支付业务中心返回
 * 
 */
public class HttpResultGetPayStringDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Kept as an opaque String, and nothing here parses it.
         */
        public String pay_string;

        public ActionDomain sure_action;

        public List<ActionDomain> sure_actions;
    }
}
