/*
 * Profile of a signed-in user: identity, avatar image, contact and source, lists of actions, share
 * info, an order count, and the integer counters jifen, bindingAccount and loginType. The two
 * constructors fill different subsets of these. One takes id, name, sex, user type, mobile and
 * source. The other takes a token key, source and name. Both wrap a head image URL in a new
 * ImageDomain.
 */
package com.weldara.o2o.domain.logo;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.o2o.domain.share.ShareDomain;

import java.io.Serializable;
import java.util.List;

public class UserDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String             tokenkey;
    public String             name;
    public String             id;
    public ImageDomain        head_img;
    public int                sex;
    public int                user_type;
    public String             mobile;
    public String             source;

    public List<ActionDomain> actions;
    public String             birthday;
    public ShareDomain        share;

    public int                myOrder_num;              // 我的订单数
    public List<ActionDomain> myOrder_actions;

    public int                jifen;
    public int                bindingAccount;
    public int                loginType;

    /**
     * Leaves every field at its default, so actions, myOrder_actions, share and head_img are null
     * until assigned.
     */
    public UserDomain() {

    }

    public UserDomain(String id, String name, int sex, int user_type, String mobile, String source, String head_url) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.user_type = user_type;
        this.mobile = mobile;
        this.source = source;
        // Wraps head_url in an ImageDomain for the avatar.
        if (head_img == null) {
            this.head_img = new ImageDomain(head_url);
        } else {
            head_img.src = head_url;
        }
    }

    /**
     * Sets only name, avatar, source and tokenkey; id, mobile and birthday stay null and sex and
     * user_type stay zero.
     */
    public UserDomain(String tokenkey, String source, String name, String head_url) {
        this.name = name;
        if (head_img == null) {
            this.head_img = new ImageDomain(head_url);
        } else {
            head_img.src = head_url;
        }
        this.source = source;
        this.tokenkey = tokenkey;
    }
}
