/*
 * A free-text user remark tied to an int ownerid. toString prints both.
 */
package com.weldara.o2o.domain.order;

import java.io.Serializable;

public class RemarkDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public int                ownerid;
    public String             user_remark;

    @Override
    public String toString() {
        return "RemarkDomain [ownerid=" + ownerid + ", user_remark=" + user_remark + "]";
    }

}
