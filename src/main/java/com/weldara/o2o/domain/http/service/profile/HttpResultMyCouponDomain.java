/*
 * Carries a coupon response whose data splits CouponDomain entries into two lists,
 * coupon_expired_list and coupon_list. The outer toString puts the inner DataDomain text inside
 * its own, and the inner one prints both lists through List.toString.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.profile.CouponDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyCouponDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultProfileDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until something assigns it, and toString then prints null for it.
     */
    public List<CouponDomain> coupon_expired_list;

    public List<CouponDomain> coupon_list;

    @Override
    public String toString() {
      return "DataDomain [coupon_expired_list=" + coupon_expired_list + ", coupon_list=" + coupon_list + "]";
    }

  }
}
