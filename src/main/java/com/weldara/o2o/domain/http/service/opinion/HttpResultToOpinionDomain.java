/*
 * Extends HttpResultDomain with data as a list of GoodsInfoDomain entries, which stays null until
 * it is set.
 */
package com.weldara.o2o.domain.http.service.opinion;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.profile.GoodsInfoDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultToOpinionDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Public field with no accessor, so callers read and assign it directly.
     */
    public List<GoodsInfoDomain> data;

    @Override
    public String toString() {
        return "HttpResultMyOrderDomain [data=" + data + "]";
    }
}
