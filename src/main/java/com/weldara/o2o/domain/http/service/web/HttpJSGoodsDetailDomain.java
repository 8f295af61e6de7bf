/*
 * A result that extends HttpResultDomain directly, so it has no base action, and carries an
 * Html5GoodsDomain as its data payload.
 */
package com.weldara.o2o.domain.http.service.web;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.find.Html5GoodsDomain;

import java.io.Serializable;

public class HttpJSGoodsDetailDomain extends HttpResultDomain implements Serializable {
    private static final long   serialVersionUID = 1L;

    public Html5GoodsDomain data;

}
