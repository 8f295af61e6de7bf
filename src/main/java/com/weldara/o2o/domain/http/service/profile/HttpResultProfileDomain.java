/*
 * Models a profile page response: its data carries a service period and a hotline as strings, a
 * new message count and a list of actions, each printed in order by the inner toString.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultProfileDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultProfileDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String service_period;

    public String service_hot_line;

    /**
     * Primitive int, so until assigned it reads 0 rather than null.
     */
    public int new_message_count;

    public List<ActionDomain> actions;

    @Override
    public String toString() {
      return "DataDomain [service_period=" + service_period + ", service_hot_line=" + service_hot_line
          + ", new_message_count=" + new_message_count + ", actions=" + actions + "]";
    }
  }
}
