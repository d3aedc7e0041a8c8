// Stand-in for ShareSDK's WeChat platform. Sharing answers like the other platforms (see
// Platform). Signing in goes, as with the real WeChat client, through the WeChat SDK: a
// SendAuth.Req whose answer reaches the app's wxapi.WXEntryActivity (see WXAPIFactory), which
// trades its code for the user's token; the PlatformActionListener is not called for it.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}

	@Override
	public void authorize() {
		WXAPIFactory.createWXAPI(context, null, false).sendReq(new SendAuth.Req());
	}

	@Override
	public void showUser(String account) {
		authorize();
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
