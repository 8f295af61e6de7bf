/*
 * Holds a message response: the data object pairs a list of MessageDomain entries with a single
 * next action, and neither class here overrides toString.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.domain.profile.MessageDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyMessageDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  /**
   * As a non-static inner class, each DataDomain keeps a hidden reference to its enclosing result.
   */
  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<MessageDomain> msg_list;

    public ActionDomain next_action;

  }

}
