/*
 * Extends HttpResultDomain with a single OrderDomain payload held in a public field, and overrides
 * no toString.
 */
package com.weldara.o2o.domain.http.service.order;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.order.OrderDomain;

import java.io.Serializable;

/**
 * 获取订单详情
 * 
 */
public class HttpResultOrderDetailDomain extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public OrderDomain data;
}
