/*
 * Display form of an order status: the numeric value with its text, color and style strings.
 * toString prints all four.
 */
package com.weldara.o2o.domain.order;

import java.io.Serializable;

public class OrderStatusDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status_value;// 订单状态值
    public String text;// 文本
    public String color;// 颜色
    public String style;
    
    @Override
    public String toString() {
        return "OrderStatusDomain [status_value=" + status_value + ", text=" + text + ", color=" + color + ", style=" + style + "]";
    }
}
