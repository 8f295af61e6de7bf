/*
 * Holds a VIP goods detail response whose data gives a grouponId, a head image, a name, an
 * orig_price and an account, a date, rule text, opinions, actions and tags. DataDomain declares no
 * toString.
 */
package com.weldara.o2o.domain.http.service.shop;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.o2o.domain.base.OpinionDomain;
import com.weldara.o2o.domain.shop.TagDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultVipGoodsDetailDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultGoodsListDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String grouponId;

    public ImageDomain head_img;

    public String name;

    /**
     * orig_price is a String while account is a double, so comparing them means parsing orig_price
     * first.
     */
    public String orig_price;

    public double account;

    public String date;

    public String vip_rele;

    public String buy_rule;

    public List<OpinionDomain> opinion_list;

    public int opinion_num;

    public List<ActionDomain> actions;

    public List<TagDomain> tag_list;

  }
}
