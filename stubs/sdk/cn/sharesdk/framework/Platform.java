// Stand-in for ShareSDK's Platform: a sign-in and share platform with no network behind it.
// authorize() signs in locally (see PlatformDb), showUser() signs in when needed and gives the
// user's id and name, share() accepts the post; each answers onComplete on the app's
// PlatformActionListener on the main thread. There is no client app to hand over to, so
// SSOSetting changes nothing.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	protected final Context context;
	private final String name;
	private final PlatformDb db;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.context = context.getApplicationContext();
		this.name = name;
		db = new PlatformDb(this.context, name);
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		db.signIn();
		answer(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	public void showUser(String account) {
		if (db.getToken() == null) {
			db.signIn();
		}
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", db.getUserId());
		user.put("nickname", name + " user");
		answer(ACTION_USER_INFOR, user);
	}

	public void share(ShareParams params) {
		HashMap<String, Object> shared = new HashMap<String, Object>();
		shared.put("title", params.title);
		shared.put("text", params.text);
		shared.put("url", params.url);
		shared.put("imageUrl", params.imageUrl);
		shared.put("imageData", params.imageData);
		shared.put("site", params.site);
		answer(ACTION_SHARE, shared);
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onComplete(Platform.this, action, res);
			}
		});
	}

	@Override
	public String toString() {
		return name;
	}

	public static class ShareParams {
		public int shareType;
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private String site;
		private Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
