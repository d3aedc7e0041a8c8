/*
 * Opens a site page in a WebView. initData reads the extras, closes the screen when there are
 * none, and otherwise loads the address built by getPageUrl. Links load inside the same view, the
 * inherited progressBar shows while a page loads, and back steps through the WebView's history
 * before the screen closes. The list-loading hooks of the base activity do nothing here and return
 * null.
 */
package com.calladex.meta.myMessage.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * A detail page of the site without a comment section, shown in a WebView. The caller names the
 * page with the "mod", "act", "tid" and "from_app" extras (e.g. Time/detail of a check-up item)
 * and its heading with "title".
 */
public class NoCommentsDetailPages extends MetaAbstractActivity {
	private TextView title;
	private WebView webView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_no_comments_detail_pages;
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.wv_detail);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no page address, so the screen closes, and the return skips the
		// rest of the setup.
		if (bundle == null) {
			finish();
			return;
		}
		title.setText(bundle.getString("title"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps every navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// progressBar comes from the parent class and may be null, hence the check.
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		webView.loadUrl(getPageUrl(bundle));
	}

	/**
	 * site_url + "index.php?app=w3g&mod=Time&act=detail&tid=12&from_app=2" for the check-up
	 * caller. An extra that is absent is left out.
	 */
	private String getPageUrl(Bundle bundle) {
		StringBuilder builder = new StringBuilder(getString(R.string.site_url));
		builder.append("index.php?app=w3g");
		// This array fixes the order of the query parameters; getString yields null for an extra
		// stored as another type, such as an int, so that key is left out too.
		String[] keys = { "mod", "act", "tid", "from_app" };
		for (String key : keys) {
			String value = bundle.getString(key);
			if (value != null) {
				builder.append("&").append(key).append("=").append(value);
			}
		}
		return builder.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back goes one page back and the key is consumed; only
		// then does it reach the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}
}
