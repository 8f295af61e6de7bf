/*
 * Holds a settings response whose data carries the push state and a list of actions.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultSettingDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultProfileDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    // 1:开启 2:关闭
    public int push;

    public List<ActionDomain> actions;

    /**
     * Prints actions before push, the reverse of their declared order; an unassigned push prints
     * as 0, which is neither of the two values noted on the field.
     */
    @Override
    public String toString() {
      return "DataDomain [actions=" + actions + ", push=" + push + "]";
    }
  }
}
