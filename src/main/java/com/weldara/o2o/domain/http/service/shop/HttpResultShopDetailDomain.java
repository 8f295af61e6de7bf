/*
 * Holds a shop detail response whose data gathers the shop id and name, images, a price and a tech
 * count, an address, tags, busy state, opinions, techs, groupons, share data and actions.
 * DataDomain has no toString, so printing the result shows data only as the default Object text.
 */
package com.weldara.o2o.domain.http.service.shop;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.o2o.domain.base.OpinionDomain;
import com.weldara.o2o.domain.base.TextDomain;
import com.weldara.o2o.domain.profile.AddressDomain;
import com.weldara.o2o.domain.share.ShareDomain;
import com.weldara.o2o.domain.shop.GrouponDomain;
import com.weldara.o2o.domain.shop.TagDomain;
import com.weldara.o2o.domain.shop.TechDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultShopDetailDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultGoodsListDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String shopId;

    public String name;

    public ImageDomain img;

    public List<ImageDomain> img_list;

    /**
     * min_price and tech_num are strings while the other counts here are ints, so parse them
     * before doing arithmetic.
     */
    public String min_price;

    public String tech_num;

    public List<ActionDomain> actions;

    public ShareDomain share;

    public int opinion_num;

    public AddressDomain address;

    public List<TagDomain> tag_list;

    public int start_num;

    public int collect_status;

    public TextDomain busy_info;

    public int busy_num;

    public List<OpinionDomain> opinion_list;

    public List<TechDomain> tech_list;

    /**
     * groupon_list and the int groupon below are separate fields; nothing here keeps them in step.
     */
    public List<GrouponDomain> groupon_list;

    // 0没有团购 大于 1表示有团购
    public int groupon;

  }
}
