package com.weldara.o2o.business.html;

/**
 * 存放域名
 * 
 */
public class HttpServicePath {

    //主要域名(SERVICE)
    public static String MAIN = "http://203.0.113.51:9002/rest/api"; //主url
	
	//主要域名(COMPANY)
	public static String COMPANY_HOST = "http://www.company.example"; //公司官网

	
}
