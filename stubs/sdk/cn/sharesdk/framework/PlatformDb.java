// Stand-in for ShareSDK's PlatformDb: a platform's signed-in user id and token, kept in the
// app's SharedPreferences. The user id is the platform's name and an id made once per install,
// so it stays the same for that platform on this device; each sign-in gets a new token.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

public class PlatformDb {
	private final SharedPreferences prefs;
	private final SharedPreferences device;
	private final String platformName;

	PlatformDb(Context context, String platformName) {
		this.platformName = platformName;
		prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
		device = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
	}

	void signIn() {
		String deviceId = device.getString("device", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			device.edit().putString("device", deviceId).commit();
		}
		prefs.edit().putString("userid", platformName.toLowerCase(Locale.US) + "_" + deviceId)
				.putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
	}

	public String getUserId() {
		return prefs.getString("userid", null);
	}

	public String getToken() {
		return prefs.getString("token", null);
	}
}
