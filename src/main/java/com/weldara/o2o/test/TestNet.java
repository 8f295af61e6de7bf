/*
 * Android instrumentation tests that print the device's network and telephony types and an MD5
 * digest to standard output. Neither test asserts anything, so each passes unless an exception is
 * thrown.
 */
package com.weldara.o2o.test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.test.AndroidTestCase;

import com.weldara.app.sdk.tool.MD5Tool;
import com.weldara.app.sdk.tool.NetworkTool;

import java.security.NoSuchAlgorithmException;

public class TestNet extends AndroidTestCase{
	/**
	 * 测试网络
	 */
	public void testNet(){
		// The result is discarded, and the raw values are read again below from the system
		// services.
		NetworkTool.NetworkType(getContext());
		 ConnectivityManager connectivity = (ConnectivityManager)
				 getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		    // With no active network this is null, and the prints below then throw.
		    NetworkInfo info = connectivity.getActiveNetworkInfo();
		    TelephonyManager telephonyManager = (TelephonyManager)
		    		getContext().getSystemService(Context.TELEPHONY_SERVICE);
		    
		    // Three different sources print under the same label: connectivity type, connectivity
		    // subtype and telephony network type.
		    System.out.println("网络类型:"+info.getType());
		    System.out.println("网络类型:"+info.getSubtype());
		    System.out.println("网络类型:"+telephonyManager.getNetworkType());
		    		    
	}
    
    /**
	 * 测试MD5 加密
	 * @throws NoSuchAlgorithmException 
	 */
	public void testMD5() throws NoSuchAlgorithmException{
		// The input is fixed, so the printed digest is the same on every run.
		String text = "1419149711046" + "gogotown";
        text=MD5Tool.getMD5(text); //加密
        System.out.println(text);
	}
	
}
