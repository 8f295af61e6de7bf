/*
 * Serializable description of an app update: package location, version name and number, change
 * notes and a force flag.
 */
package com.weldara.o2o.domain.base;

import java.io.Serializable;

public class UpdateAPPDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String href;// 版本包
	public String verName ;	//版本名称
	public int ver ;		//版本号
	public String content ;	//更新内容
	public int forceUpdate;		//还否强制更新  1:强制更新    其他不强制
	
	
	

	@Override
	public String toString() {
		// Labels differ from field names here, e.g. href prints as link and ver as version.
		return "UpdateAPPDomain [link=" + href + ", version="
				+ ver + ", version_string=" + verName
				+ ", update_description=" + content + ", is_force=" + forceUpdate
				+ "]";
	}

}
