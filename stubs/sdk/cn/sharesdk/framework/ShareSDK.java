// Stand-in for ShareSDK's entry point: initSDK keeps the app's context, getPlatform returns one
// Platform per name (QQ, SinaWeibo, Wechat, WechatMoments) for that app.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
	private static Context appContext;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		return getPlatform(appContext, name);
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		// Only QQ, SinaWeibo, Wechat and WechatMoments give a platform here; any other name gives
		// null, while ShareSDK offers more platforms.
		Platform platform = platforms.get(name);
		if (platform == null || platform.context != context.getApplicationContext()) {
			if (QQ.NAME.equals(name)) {
				platform = new QQ(context);
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(context);
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat(context);
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments(context);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
