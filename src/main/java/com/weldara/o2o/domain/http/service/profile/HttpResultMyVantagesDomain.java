/*
 * Holds a response whose data offers a next action, a list of actions, a jifen_list of
 * MyVantagesDomain entries, an int jifen and a sign-in status. The outer toString puts the
 * DataDomain text inside its own.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.profile.MyVantagesDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyVantagesDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultProfileDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public ActionDomain next_action;

    public List<ActionDomain> actions;

    public List<MyVantagesDomain> jifen_list;

    public int jifen;

    /**
     * signin_status is kept but left out of the DataDomain toString text, so read the field itself
     * when checking it.
     */
    public int signin_status;

    @Override
    public String toString() {
      return "DataDomain [next_action=" + next_action + ", actions=" + actions + ", jifen_list=" + jifen_list
          + ", jifen=" + jifen + "]";
    }
  }
}
