/*
 * Carries a wallet response whose data holds a list of CouponDomain entries and a list of actions.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.profile.CouponDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyWalletDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultProfileDomain [data=" + data + "]";
  }

  /**
   * Non-static inner class: every DataDomain refers back to its enclosing result, and Java
   * serialization writes that result out along with it.
   */
  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<CouponDomain> coupon_list;

    public List<ActionDomain> actions;

    @Override
    public String toString() {
      return "DataDomain [coupon_list=" + coupon_list + ", actions=" + actions + "]";
    }
  }
}
