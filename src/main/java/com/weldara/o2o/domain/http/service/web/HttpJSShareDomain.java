/*
 * A result that pairs the action inherited from HttpJSBaseDomain with a ShareDomain payload. Its
 * toString reports only that payload.
 */
package com.weldara.o2o.domain.http.service.web;

import com.weldara.o2o.domain.share.ShareDomain;

import java.io.Serializable;

public class HttpJSShareDomain extends HttpJSBaseDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public ShareDomain        data;

    @Override
    public String toString() {
        return "HttpResultSearchDomain [data=" + data + "]";
    }

}
