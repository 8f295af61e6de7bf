/*
 * Serializable holder for a piece of text with its color and style, all kept as strings and
 * printed by toString.
 */
package com.weldara.o2o.domain.base;

import java.io.Serializable;

public class TextDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String text;
	public String color;
	public String style;


	
	@Override
	public String toString() {
		return "TextDomain [text=" + text + ", color=" + color + ", style="
				+ style + "]";
	}
	
}
