/*
 * Holds a VIP card response whose data has a next action and a list of VIPCardDomain entries.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.profile.VIPCardDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultVIPCardDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultVIPCardDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public ActionDomain next_action;

    public List<VIPCardDomain> vip_list;

    /**
     * Prints only next_action; vip_list does not appear in this text, so inspect the field itself
     * when tracing card data.
     */
    @Override
    public String toString() {
      return "DataDomain [next_action=" + next_action + "]";
    }
  }
}
