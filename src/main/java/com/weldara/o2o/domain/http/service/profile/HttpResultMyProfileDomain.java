/*
 * Models an account response whose data carries a has_password value and a list of actions, and
 * toString nests the inner DataDomain text inside the outer text.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyProfileDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultProfileDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int rather than a boolean, so it reads 0 until assigned.
     */
    public int has_password;

    public List<ActionDomain> actions;

    @Override
    public String toString() {
      return "DataDomain [has_password=" + has_password + ", actions=" + actions + "]";
    }

  }
}
