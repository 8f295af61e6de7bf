/*
 * Serializable entry used for both technicians and friends. It holds name, id, level text, shop
 * name, follow and fan counts, follow status, an avatar and two ActionDomain values.
 */
package com.weldara.o2o.domain.profile;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

/**
 * 技师和好友
 *
 */
public class TechAndFriendDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String name; // 名称
	public String id; 
	public String lv;  
	public String shop_name; //技师所在门店名称  -- 技师
	public int follow_num; //关注量 -- 关注
	public int opinion_num; //粉丝数量
	public int follow_status;
	
	public ImageDomain head_img;  
	
	public ActionDomain action;  
	
	/**
	 * A second action, kept apart from action so that each can be set on its own.
	 */
	public ActionDomain btn_action;  

	@Override
	public String toString() {
		// The two counts, follow_status and btn_action are not printed.
		return "TechAndFriendDomain [name=" + name + ", id=" + id + ", lv="
				+ lv + ", shop_name=" + shop_name + ", head_img=" + head_img + ", action=" + action + "]";
	}

	 
	
}
