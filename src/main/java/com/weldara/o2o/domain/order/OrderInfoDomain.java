/*
 * Summary of one order: a numeric order number, the total amount, the goods count, its goods lines
 * as OrderGoodsDomain, and one action.
 */
package com.weldara.o2o.domain.order;

import com.weldara.app.sdk.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class OrderInfoDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A long here but a String in OrderDomain and SuccessInfoDomain, so values need converting
     * between these types.
     */
    public long                order_no;              // 订单号
    public float               total_price;           // 金额
    public int                 goods_number;          // 商品数量
    public List<OrderGoodsDomain>  goods_list;            // 商品列表
    public ActionDomain        action;
    
    @Override
    public String toString() {
        return "OrderInfoDomain [order_no=" + order_no + ", total_price=" + total_price + ", goods_number=" + goods_number + ", goods_list=" + goods_list + ", action=" + action + "]";
    }
    
}
