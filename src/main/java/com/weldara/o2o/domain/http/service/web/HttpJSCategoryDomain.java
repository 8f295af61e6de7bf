/*
 * A result that carries the action inherited from HttpJSBaseDomain plus a data object holding one
 * integer index.
 */
package com.weldara.o2o.domain.http.service.web;

import java.io.Serializable;

public class HttpJSCategoryDomain extends HttpJSBaseDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDomain         data;

    @Override
    public String toString() {
        return "HttpResultSearchDomain [data=" + data + "]";
    }

    /**
     * A non-static inner class, so creating a DataDomain needs an enclosing HttpJSCategoryDomain
     * instance.
     */
    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;

        public int                index;
    }
}
