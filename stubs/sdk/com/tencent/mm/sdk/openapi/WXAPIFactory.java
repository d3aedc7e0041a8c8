// Stand-in for the WeChat SDK's WXAPIFactory and the WeChat client behind it. sendReq answers a
// SendAuth.Req the way WeChat does: it starts the app's <package>.wxapi.WXEntryActivity with the
// answer in the intent, a SendAuth.Resp with errCode 0 and a code. The code is
// "<id>.<time>", where <id> stays the same on this device, so a token service can derive a
// stable openid from it. handleIntent reads such an intent back and gives the answer to the
// handler's onResp; other intents are not WeChat's and give false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				// No WeChat client to register with.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) {
					return false;
				}
				String packageName = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_CODE, deviceId(context) + "." + System.currentTimeMillis());
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				SendAuth.Resp resp = new SendAuth.Resp();
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != resp.getType()) {
					return false;
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				resp.code = intent.getStringExtra(EXTRA_CODE);
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static String deviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("wxapi", Context.MODE_PRIVATE);
		String id = prefs.getString("device", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device", id).commit();
		}
		return id;
	}
}
