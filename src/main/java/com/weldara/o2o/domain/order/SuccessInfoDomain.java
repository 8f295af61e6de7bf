/*
 * Data shown after a successful order: title and info text, the order number as a string, and the
 * amount as a float.
 */
package com.weldara.o2o.domain.order;

import java.io.Serializable;

public class SuccessInfoDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String             title;
    public String             info;
    public String             order_no;
    public float              order_amount;
    
    @Override
    public String toString() {
        return "SuccessInfoDomain [title=" + title + ", info=" + info + ", order_no=" + order_no + ", order_amount=" + order_amount + "]";
    }

}
