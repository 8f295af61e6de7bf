/*
 * Models a tech detail response: the data carries an id and name, a shop name, a head image, a
 * level, an address, text fields, ratings, opinions and share data, plus separate actions for
 * opinions, collecting and booking. As in the other results, data is a non-static inner class
 * bound to its enclosing result.
 */
package com.weldara.o2o.domain.http.service.shop;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.o2o.domain.base.OpinionDomain;
import com.weldara.o2o.domain.profile.AddressDomain;
import com.weldara.o2o.domain.share.ShareDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultTechDetailDomain extends HttpResultDomain implements Serializable {

  private static final long serialVersionUID = 1L;

  public DataDomain data;

  @Override
  public String toString() {
    return "HttpResultGoodsListDomain [data=" + data + "]";
  }

  public class DataDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    public String name;

    public String shopName;

    public ImageDomain head_img;

    public String lv;

    public int opinion_num;

    public AddressDomain address;

    public String info;

    public ActionDomain opinion_action;

    public ShareDomain share;

    public int collect_status;

    public ActionDomain collect_action;

    public ActionDomain action;// 立即预约

    public int start_num;

    public String age;

    /**
     * avg_socre is an int while serve_star and skill_star are strings, so comparing them needs
     * parsing first.
     */
    public int avg_socre;

    public String serve_star;

    public String skill_star;

    public String desc;

    public String opinion_info;

    public List<OpinionDomain> opinion_list;

    public ActionDomain sureOrder_actions;//再次预约
  }
}
