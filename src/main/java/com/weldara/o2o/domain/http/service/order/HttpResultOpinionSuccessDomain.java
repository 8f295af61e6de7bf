/*
 * Extends HttpResultDomain with data as a list of GoodsInfoDomain entries, and toString prints
 * that list.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.profile.GoodsInfoDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultOpinionSuccessDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Public field with no accessor, and it stays null until it is assigned.
     */
    public List<GoodsInfoDomain> data;

    @Override
    public String toString() {
        return "HttpResultMyOrderDomain [data=" + data + "]";
    }

}
