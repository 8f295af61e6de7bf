/*
 * Public profile of a user as shown to others: name, id, fan and follow counts, a type, a follow
 * status string, a description, an avatar image and a list of post actions. It has no
 * constructors, so fields start null or zero.
 */
package com.weldara.o2o.domain.logo;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class UserInfoDomain implements Serializable {

    private static final long serialVersionUID = 1L;
    public String             name;
    public String             id;
    public int                fans;
    public int                follow;
    public String             type;
    public String             follow_status;
    public String             desc;
    public List<ActionDomain> postAction;
    public ImageDomain        head_img;

    /**
     * Prints every field; the postAction list appears under the key action.
     */
    @Override
    public String toString() {
        return "UserInfoDomain [name=" + name + ", id=" + id + ", fans=" + fans + ", follow=" + follow + ", type=" + type + ", follow_status=" + follow_status + ", desc=" + desc + ", action=" + postAction + ", head_img=" + head_img + "]";
    }

}
