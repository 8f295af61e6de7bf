/*
 * Carries a ShareDomain payload on top of HttpResultDomain. Unlike HttpJSShareDomain it has no
 * action field, because it does not go through HttpJSBaseDomain.
 */
package com.weldara.o2o.domain.http.service.web;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.share.ShareDomain;

import java.io.Serializable;

public class HttpResultWebShareDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public ShareDomain        data;

    @Override
    public String toString() {
        return "HttpResultSearchDomain [data=" + data + "]";
    }

}
