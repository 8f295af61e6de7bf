/*
 * A result type that adds one action to the fields inherited from HttpResultDomain.
 * HttpJSCategoryDomain, HttpJSOrderDomain and HttpJSShareDomain extend it to pair that action with
 * a data payload.
 */
package com.weldara.o2o.domain.http.service.web;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpJSBaseDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Public and unset by default, so it stays null until a caller or a parser fills it.
     */
    public ActionDomain action;

    @Override
    public String toString() {
        return "HttpResultHTMLDomain [action=" + action + "]";
    }

}
