/*
 * Overwrites the static MAIN field inherited from HttpServicePath with the given value.
 */
package com.weldara.o2o.comm.uitl;

import com.weldara.o2o.business.html.HttpServicePath;

/**
 * 服务器地址切换工具类
 * 
 */
public class IpSwitchUtil extends HttpServicePath {

	/**
	 * IP切换
	 * @param Ip
	 */
	public static void SwitchIp(String Ip) 
	{
		MAIN = Ip;
		
	}

}
