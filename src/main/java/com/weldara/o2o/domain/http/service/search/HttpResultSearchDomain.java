/*
 * Models a hot search response whose data holds two lists of strings, line1 and line2.
 */
package com.weldara.o2o.domain.http.service.search;

import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultSearchDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public HotSearchData data;

  @Override
  public String toString() {
    return "HttpResultSearchDomain [data=" + data + "]";
  }

  /**
   * Each list prints through List.toString, as [a, b], or as null if unset.
   */
  public class HotSearchData implements Serializable {

    public List<String> line1;
    public List<String> line2;

    @Override
    public String toString() {
      return "HotSearchData [line1=" + line1 + ", line2=" + line2 + "]";
    }

  }

}
