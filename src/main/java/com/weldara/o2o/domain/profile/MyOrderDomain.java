/*
 * Serializable order summary. It combines amounts, payment method, delivery fee, item count, two
 * time values, status, notice text, the ordered goods and actions. It only holds data, and the
 * nested order types carry their own fields.
 */
package com.weldara.o2o.domain.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.domain.order.OrderGoodsDomain;
import com.weldara.o2o.domain.order.OrderStatusDomain;
import com.weldara.o2o.domain.order.PayTypeDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 *
 */
public class MyOrderDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String order_no; //订单编号
    /**
     * pay_price, payed_price and refund_price are separate floats, and nothing here keeps them
     * consistent with each other.
     */
    public float pay_price; //待支付金额
    public float payed_price; //已支付金额
    public float refund_price; //	退款金额

    public PayTypeDomain pay_way; //支付方式
    public float distribution_fee; //配送费
    public int goods_number; //	商品数量
    /**
     * Both time fields are longs, and this class fixes no unit for them.
     */
    public long end_time; //	订单结束时间
    public long phone_time;//距离运营时间
    public OrderStatusDomain order_status; //取消 notifystatus_cancle /配送 /待上门 /待支付 /支付
    public String notice_info; //对应的提问内容
    public List<OrderGoodsDomain> goods_list; //商品详情
    /**
     * A single action sits beside the actions list, and both are null until assigned.
     */
    public ActionDomain action;
    public List<ActionDomain> actions;

    @Override
    public String toString() {
        // refund_price and phone_time are not printed. goods_list comes last, after actions,
        // unlike its place in the field order.
        return "MyOrderDomain [order_no=" + order_no
                + ", pay_price=" + pay_price + ", payed_price=" + payed_price
                + ", pay_way=" + pay_way + ", distribution_fee="
                + distribution_fee + ", goods_number=" + goods_number
                + ", end_time=" + end_time + ", order_status=" + order_status
                + ", notice_info=" + notice_info + ", action=" + action
                + ", actions=" + actions + ", goods_list=" + goods_list + "]";
    }


}
