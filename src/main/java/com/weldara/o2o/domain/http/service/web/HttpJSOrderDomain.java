/*
 * A result that pairs the inherited action with a GoodsDomain payload. Its toString prints only
 * the payload, not the action or inherited fields.
 */
package com.weldara.o2o.domain.http.service.web;

import com.weldara.o2o.domain.find.GoodsDomain;

import java.io.Serializable;

public class HttpJSOrderDomain extends HttpJSBaseDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public GoodsDomain        data;

    @Override
    public String toString() {
        return "HttpResultSearchDomain [data=" + data + "]";
    }

}
