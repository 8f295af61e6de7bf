/*
 * Holds only a public static tag string and has no behaviour.
 */
package com.weldara.o2o.business.html;

public class Http2Download {
    public static String STR_TAG = "Http2Service";

}
