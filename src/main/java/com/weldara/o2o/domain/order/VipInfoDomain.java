/*
 * VIP pricing data with doubles vip_price, minMoney and offSale, ints tagType and status, and
 * orig_price as a string. It has public fields only, with no methods.
 */
package com.weldara.o2o.domain.order;

import java.io.Serializable;

public class VipInfoDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public double  vip_price;
    public double minMoney;
    public int               tagType;
    public int                 status;
    public double              offSale;
    public String             orig_price;

}
