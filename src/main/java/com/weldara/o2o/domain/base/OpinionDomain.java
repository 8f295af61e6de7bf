/*
 * Serializable holder for one opinion entry: author name, text, date, start_num and praise counts,
 * avatar, actions, attached images and a nested reply.
 */
package com.weldara.o2o.domain.base;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class OpinionDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	
	public String name;
	public String content;
	public String date;
	public int start_num;
	public int praise_num;
	/**
	 * Both praise fields and praise_action are left out of toString.
	 */
	public int praise_status;	//0未赞，1已赞
	public ImageDomain head_img;
	
	public ActionDomain action;
	public ActionDomain praise_action;
	
	public List<ImageDomain> img_list;
	
	/**
	 * Same type as its parent, so replies can chain; null ends the chain.
	 */
	public OpinionDomain reply;

	@Override
	public String toString() {
		return "OpinionDomain [name=" + name + ", content=" + content
				+ ", date=" + date + ", start_num=" + start_num
				+ ", head_img=" + head_img + ", action=" + action
				+ ", img_list=" + img_list + "]";
	}

	
}
