/*
 * Serializable pairing of a display name with an ActionDomain, printed by toString.
 */
package com.weldara.o2o.domain.base;

import com.weldara.app.sdk.domain.ActionDomain;

import java.io.Serializable;

public class MenuDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public ActionDomain action;
	@Override
	public String toString() {
		return "MenuDomain [name=" + name + ", action=" + action + "]";
	}
	
	
	
}
