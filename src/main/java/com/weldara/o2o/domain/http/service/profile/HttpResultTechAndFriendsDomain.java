/*
 * Carries a response with a next action and two lists of TechAndFriendDomain entries, friend_list
 * and tech_list, both nested under data.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.profile.TechAndFriendDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultTechAndFriendsDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultProfileDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A single action, not a list like the actions fields in the other results.
     */
    public ActionDomain next_action;

    public List<TechAndFriendDomain> friend_list;

    public List<TechAndFriendDomain> tech_list;

    /**
     * Prints next_action and both lists; a list that was never set prints as null.
     */
    @Override
    public String toString() {
      return "DataDomain [next_action=" + next_action + ", friend_list=" + friend_list + ", tech_list=" + tech_list
          + "]";
    }
  }
}
