/*
 * Extends HttpResultDomain with a data payload that pairs a list of MyOrderDomain entries with a
 * list of ActionDomain entries, and its toString nests into the payload's toString.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.profile.MyOrderDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultOrderListDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    /**
     * Non-static inner class, so an instance needs an enclosing HttpResultOrderListDomain, which
     * Java serialization also writes.
     */
    public class DataDomain implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<MyOrderDomain> list;

        public List<ActionDomain> actions;

        @Override
        public String toString() {
            return "DataDomain [list=" + list + ", actions=" + actions + "]";
        }
    }

    @Override
    public String toString() {
        return "HttpResultMyOrderDomain [data=" + data + "]";
    }

}
