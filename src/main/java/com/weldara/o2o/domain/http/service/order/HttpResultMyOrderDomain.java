/*
 * Extends HttpResultDomain with data as a list of MenuDomain entries, and toString prints that
 * list.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.base.MenuDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyOrderDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until it is assigned, and toString then prints it as null.
     */
    public List<MenuDomain> data;

    @Override
    public String toString() {
        return "HttpResultMyOrderDomain [data=" + data + "]";
    }
}
