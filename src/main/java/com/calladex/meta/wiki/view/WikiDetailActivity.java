/*
 * Shows one wiki article. onCreate reads the article id, category id and list position from the
 * launching Intent, builds the pull-to-zoom scroll view (image, title header, WebView body), then
 * posts a status request whose reply sets the digg and collect buttons, the title, the page and
 * the header image. Bottom-bar clicks post digg or collect/uncollect requests for the same article
 * id, each only after a login check, and update button selection from the reply. All requests
 * share one queue created in onCreate and stopped in onDestroy. finish hands the position and
 * current collect state back to the caller.
 */
package com.calladex.meta.wiki.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.RepositoryState;
import com.calladex.meta.utils.NetManager;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.utils.UnitSociax;
import com.calladex.meta.view.pop.TzSharePopup;
import com.calladex.meta.view.pulltozoomview.PullToZoomScrollViewEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WikiDetailActivity extends BaseFragmentActivity {
	private RequestQueue requestQueue;
	private RepositoryState state;
	private String aid; // 资源id
	private String tid; // 分类id
	private String title;
	private RecyclingImageView ivZoom;
	private ImageView btnDigg, btnCollect;
	private TextView tvTitle;
	private WebView wbArticle;
	private RelativeLayout bottom;// 底部布局。
	/**
	 * Refreshed on every global layout pass, because getHeight returns 0 until the bar has been
	 * laid out.
	 */
	private float moveHeight;// 底部布局的高度
	private boolean isBottomShown = true;//底部布局是否显示
	private View zoomView, headView, contentView;
	private PullToZoomScrollViewEx scrollWikiDetail;
	/**
	 * Stays -1 when the Intent has no "position" extra; initData2UI uses it to pick the header
	 * image.
	 */
	private int position = -1;
	/**
	 * Optional text passed to the share popup; null when the Intent lacks it.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wiki_detail);
		initIntentData();
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		// Views must be bound before initData, because the status reply writes into btnDigg,
		// btnCollect, wbArticle, tvTitle and ivZoom.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops the shared queue before the activity is torn down.
		if (requestQueue != null)
			requestQueue.stop();
		super.onDestroy();
	}

	private void initIntentData() {
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		title = intent.getStringExtra("title");
		tid = intent.getStringExtra("tid");
		if (intent.hasExtra("position")) {
			position = intent.getIntExtra("position", -1);
		}
		if (intent.hasExtra("content")) {
			content = intent.getStringExtra("content");
		}
	}

	private void initData() {
		getStatus();
	}

	private void getStatus() {
		// Posts id=aid. On success the reply becomes state and drives the UI. On error only a
		// toast is shown, so state stays null and a later share goes out without an image URL.
		String getStatus = AppConfig.getHostUrl("Repository", "getStatus");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", aid);
		Log.d("metaUrl", getStatus);
		NormalPostRequest normalPostRequest = new NormalPostRequest(getStatus,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("lhz", response.toString());
						state = new RepositoryState(response);
						initData2UI();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(getApplicationContext(), "加载失败，请重试");
			}
		}, params);
		requestQueue.add(normalPostRequest);
	}

	private void initData2UI() {
		if (null != state) {
			btnDigg.setSelected(state.isDigg());
			btnCollect.setSelected(state.isCollect());
			// The page URL is built from tid and aid, not from the status reply, but loading waits
			// until that reply arrives.
			wbArticle.loadUrl(AppConfig.getWebViewLoadUrl(tid, aid));
			tvTitle.setText(state.getTitle());
			ImageLoader imageLoader = new ImageLoader(getApplicationContext());
			// -1 (no position extra) downloads the server image with a default placeholder; 1, 2
			// and 3 use bundled pictures; any other value, e.g. 0 or 7, uses the fourth.
			if (position == -1) {
				imageLoader.downLoad(state.getImageUrl(), ivZoom, R.drawable.default_img);
			}else if(position ==1){
				ivZoom.setBackgroundResource(R.drawable.recommend_1_big);
			}else if(position ==2){
				ivZoom.setBackgroundResource(R.drawable.recommend_2_big);
			}else if(position ==3){
				ivZoom.setBackgroundResource(R.drawable.recommend_3_big);
			}else{
				ivZoom.setBackgroundResource(R.drawable.recommend_4_big);
			}

		}
	}

	@Override
	public void onClick(View v) {
		TzSharePopup pop = null;
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.detail_back:
			finish();
			break;
		case R.id.detail_share:
			// Breaking out of the switch here means a logged-out user gets the login prompt and no
			// share.
			if (!Token.getInstance().isHasLogin()) {
				UnitSociax.setLoginInfo(this, v);
				break;
			}
			// A null or non-numeric aid throws and is treated as illegal, as is "0" or "-3"; "12"
			// passes and opens the popup.
			boolean isLegalId = true;
			try {
				if (Integer.parseInt(aid) <= 0) // 小于等于0肯定不存在
					isLegalId = false;
			} catch (Exception e) {
				isLegalId = false;
			}
			if (isLegalId) {
				String imgUrl = null;
				if(state != null){
					imgUrl = state.getImageUrl();
				}
				// The popup is anchored to the bottom bar.
				pop = new TzSharePopup(this, bottom);
				pop.shareWiki(title, aid, imgUrl, content);
			}
			break;
		case R.id.detail_colletion:
			if (!Token.getInstance().isHasLogin()) {
				UnitSociax.setLoginInfo(this, v);
				break;
			}
			doCollect();
			break;
		case R.id.detail_digg:
			if (!Token.getInstance().isHasLogin()) {
				UnitSociax.setLoginInfo(this, v);
			} else {
				doDigg();
			}
			break;
		}
	}

	/**
	 * Posts id=aid to setgood. A status of 1 only marks the button selected and never clears it;
	 * any other status shows the server's message.
	 */
	private void doDigg() {
		String setgoodUrl = AppConfig.getHostUrl("Repository", "setgood");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", aid);
		Log.d("metaUrl", setgoodUrl);
		NormalPostRequest normalPostRequest = new NormalPostRequest(setgoodUrl,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("lhz", response.toString());
						// A JSONException from BackMessage is only printed, leaving the button as
						// it was.
						try {
							BackMessage bm = new BackMessage(response);
							if (bm.getStatus() == 1)
								btnDigg.setSelected(true);
							else
								ToastUtil.showToast(bm.getMessage());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(getApplicationContext(), "操作失败，请重试");
			}
		}, params);
		requestQueue.add(normalPostRequest);
	}

	private void doCollect() {
		String url;
		// The endpoint follows the button's current selection: a selected button posts uncollect,
		// an unselected one posts collect. On status 1 the reply handler flips the selection, so a
		// successful collect turns the button on and the next tap uncollects.
		if (btnCollect.isSelected()) {
			url = AppConfig.getHostUrl("Repository", "uncollect"); // 取消收藏
		} else {
			url = AppConfig.getHostUrl("Repository", "collect");// 收藏urlcollect
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", aid);
		Log.d("metaUrl", url);
		NormalPostRequest normalPostRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("lhz", response.toString());
						try {
							BackMessage bm = new BackMessage(response);
							if (bm.getStatus() == 1)
								btnCollect.setSelected(!(btnCollect.isSelected()));
							else
								ToastUtil.showToast(bm.getMessage());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(getApplicationContext(), "操作失败，请重试");
			}
		}, params);
		requestQueue.add(normalPostRequest);

	}

	private void initView() {
		initBottomView();
		initScrollView();
	}

	/**初始化底部布局*/
	private void initBottomView() {
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		btnDigg = (ImageView) findViewById(R.id.detail_digg);
		btnCollect = (ImageView) findViewById(R.id.detail_colletion);

		moveHeight = bottom.getHeight();// 得到底部菜单的高度
		// The listener stays registered, so moveHeight tracks the bar's height whenever the layout
		// changes.
		bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				moveHeight = bottom.getHeight();//得到底部菜单的高度
			}
		});
	}

	/**初始化scrollview,及其title，zoomView和content*/
	private void initScrollView() {
		scrollWikiDetail = (PullToZoomScrollViewEx) findViewById(R.id.scroll_wiki_detail);
		//zoomview
		zoomView = getLayoutInflater().inflate(R.layout.zoomview, null, false);
		ivZoom = (RecyclingImageView) zoomView.findViewById(R.id.iv_zoom);
		//header
		headView = getLayoutInflater().inflate(R.layout.header, null, false);
		tvTitle = (TextView) headView.findViewById(R.id.tv_article_title);
		//content
		contentView = getLayoutInflater().inflate(R.layout.webview_layout, null, false);
		wbArticle = (WebView) contentView.findViewById(R.id.wb_article_detail);
		// WebView settings are applied here, before the status reply triggers loadUrl.
		initWebView();
		scrollWikiDetail.setZoomView(zoomView);
		scrollWikiDetail.setHeaderView(headView);
		scrollWikiDetail.setScrollContentView(contentView);
		scrollWikiDetail.setParallax(false);
		//设置zoomView的高度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mScreenHeight = metrics.heightPixels;
		int mScreenWidth = metrics.widthPixels;
		// The zoom header spans the full width at 5/16 of screen height, e.g. 1920 px high gives
		// (int)(5 × 120.0) = 600 px.
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth, (int) (5.0F * (mScreenHeight / 16.0F)));
		// 设置ZoomView的高宽
		scrollWikiDetail.setHeaderLayoutParams(localObject);
	}

	/**
	 * Used by both back buttons. Position is re-read from the Intent (-1 if absent) and returned
	 * with the collect state so the caller can update its list row.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("position", getIntent().getIntExtra("position", -1));
		intent.putExtra("isWikiCollect", btnCollect.isSelected()); // 是否被收藏;
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**初始化WbedView的设置参数*/
	private void initWebView() {
		WebSettings webSettings = wbArticle.getSettings();
		// 设置JavaScript是否可用
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// When NetManager.getNetInfo returns 1, the default cache mode is used; any other value
		// serves cached pages whenever a copy exists.
		if (1 == NetManager.getNetInfo(this)) {
			// 设置缓存的模式:LOAD_DEFAULT在重新启动或前进中重新载入，
			// LOAD_CACHE_ONLY不从网络中加载，
			// LOAD_NO_CACHE 不从缓存中加载
			// LOAD_CACHE_ELSE_NETWORK只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// DOM storage databases and the app cache share one directory under the app's internal
		// files directory.
		String cacheDirPath = this.getFilesDir().getAbsolutePath()
				+ "/webcache";
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);
	}

	/**
	 * Slides the bottom bar along translationY through the given values over 200 ms with
	 * ease-in-out. For example, {0, moveHeight} moves it down by its own height.
	 */
	@TargetApi(11)
	public void startObjectAnimator(float[] values) {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(bottom, "translationY", values);
			animator1.setDuration(200);
			animator1.setInterpolator(new AccelerateDecelerateInterpolator());
			animator1.start();

	}

}
