/*
 * Holds the parsed body of a response about another user: a follow status, a name, a head image
 * and a list of actions, kept under data in a non-static inner class. Both toString methods build
 * text by concatenation, so any null field prints as null.
 */
package com.weldara.o2o.domain.http.service.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultFriendMainDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultFriendMainDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public int follow_status;

    public String name;

    public ImageDomain head_img;

    public List<ActionDomain> actions;

    @Override
    public String toString() {
      return "DataDomain [follow_status=" + follow_status + ", name=" + name + ", head_img=" + head_img + ", actions="
          + actions + "]";
    }

  }
}
