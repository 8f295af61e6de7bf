/*
 * Models a groupon detail response: the data object bundles an image, a name, prices, rule and
 * info text, an opinion count and level, share data, a collect status, tags and actions.
 * DataDomain declares no toString, so the outer toString shows data only with the default Object
 * text.
 */
package com.weldara.o2o.domain.http.service.shop;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.o2o.domain.share.ShareDomain;
import com.weldara.o2o.domain.shop.TagDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultGrouponDetailDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultGoodsListDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public ImageDomain img;

    public String name;

    public String groupon_detail_info;

    /**
     * Prices are doubles, so an amount such as 0.1 is held as a binary approximation; format it
     * before display.
     */
    public double orig_price;

    public double vip_price;

    public String buy_rule;

    public String info;

    public int opinion_num;

    public String opinion_lv;

    public ShareDomain share;

    public int collect_status;

    public List<TagDomain> tag_list;

    public List<ActionDomain> actions;

  }
}
