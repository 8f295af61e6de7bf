/*
 * Extends HttpResultDomain with a data payload of three parts: a SuccessInfoDomain page, a list of
 * GoodsInfoDomain entries under other_like, and a list of ActionDomain entries. Printing the
 * result prints all three through the nested toString.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.order.SuccessInfoDomain;
import com.weldara.o2o.domain.profile.GoodsInfoDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultOrderSuccessDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public SuccessInfoDomain page;

        public List<GoodsInfoDomain> other_like;
        public List<ActionDomain> actions;

        @Override
        public String toString() {
            // String concatenation turns each null part into the text null instead of throwing.
            return "DataDomain [page=" + page + ", other_like=" + other_like + ", actions=" + actions + "]";
        }
    }

    @Override
    public String toString() {
        return "HttpResultOrderSuccessDomain [data=" + data + "]";
    }

}
