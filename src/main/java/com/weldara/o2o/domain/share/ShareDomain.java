/*
 * Serializable holder for a share's title, link, description and picture address, so it can be put
 * into an Intent or Bundle as one extra.
 */
package com.weldara.o2o.domain.share;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 标题 */
	public String title;
	/** 链接 */
	public String url;
	/** 描述 */
	public String desc;
	/** 图片地址 */
	public String picUrl;

}
