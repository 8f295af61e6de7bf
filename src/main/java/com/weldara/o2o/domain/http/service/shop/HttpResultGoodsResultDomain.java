/*
 * Holds the result of a goods action, whose data carries only a cart count.
 */
package com.weldara.o2o.domain.http.service.shop;

import com.weldara.app.sdk.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultGoodsResultDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultGoodsListDomain [data=" + data + "]";
  }


  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until assigned; DataDomain declares no toString, so data prints with the default
     * Object text.
     */
    public int cart_number;

  }
}
