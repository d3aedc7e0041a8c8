package com.calladex.meta.other;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.BaseFragmentActivity;

/**
 * Shows one of the site's fixed pages in a WebView under a title bar. The "webType" extra picks
 * the page; 1041 is the privacy statement of the ask-a-doctor screens. Links open in the same
 * view, and back goes back through the pages before it closes the screen.
 */
public class WebviewActivity extends BaseFragmentActivity {
	/** 隐私申明 */
	public static final int WEB_PRIVACY = 1041;

	private TextView mtitle;
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initView();
		initData();
	}

	public void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.wv_content);
		progressBar = (ProgressBar) findViewById(R.id.pb_web);
		findViewById(R.id.img_back).setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * An unknown type has no page, so the screen closes.
	 */
	public void initData() {
		int webType = getIntent().getIntExtra("webType", 0);
		switch (webType) {
		case WEB_PRIVACY:
			mtitle.setText(R.string.web_privacy_title);
			webView.loadUrl(getString(R.string.site_url)
					+ "index.php?app=w3g&mod=Question&act=privacyForApp&from_app=1");
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
}
