// Stands in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends); see Platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public Wechat(Context context) {
		super("Wechat");
	}
}
