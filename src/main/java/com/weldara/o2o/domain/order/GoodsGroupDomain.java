/*
 * A named group of goods holding a title, an integer id and the GoodsDomain list in it. toString
 * prints all three, including each goods entry.
 */
package com.weldara.o2o.domain.order;

import com.weldara.o2o.domain.find.GoodsDomain;

import java.io.Serializable;
import java.util.List;

public class GoodsGroupDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String             group_title;
    public int                group_id;
    public List<GoodsDomain> goods_list;

    @Override
    public String toString() {
        return "GoodsGroupDomain [group_title=" + group_title + ", group_id=" + group_id + ", goods_list=" + goods_list + "]";
    }
}
