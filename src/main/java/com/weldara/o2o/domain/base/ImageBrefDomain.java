/*
 * Serializable data holder for one content item: an image, a short text, a link action, a title,
 * browse, comment and like counts kept as strings, a publish time and a type.
 */
package com.weldara.o2o.domain.base;

import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;

import java.io.Serializable;

public class ImageBrefDomain implements Serializable {

	public ImageDomain image;

	public String bref;

	public ActionDomain link;

	public String title;

	public String browseNum;// 浏览数

	public String commentNum;// 评论数

	public String likeNum;// 喜欢数

	public String pubTime;// 发布时间

	public String midnightBref;// 密语

	public String type;// 类型

	/**
	 * Lists every field; image and link print through their own toString.
	 */
	@Override
	public String toString() {
		return "ImageBrefDomain [image=" + image + ", bref=" + bref + ", link="
				+ link + ", title=" + title + ", browseNum=" + browseNum
				+ ", commentNum=" + commentNum + ", likeNum=" + likeNum
				+ ", pubTime=" + pubTime + ", midnightBref=" + midnightBref
				+ ", type=" + type + "]";
	}

}
