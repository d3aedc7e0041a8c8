/*
 * Shows one hospital's details in two switchable views: a scrolling detail pane and a map with one
 * marker. The id and list position arrive as intent extras. initData loads the intro page into the
 * WebView, posts a Volley detail request when the id is positive, and sets up the map. The JSON
 * reply becomes the shared hospital field, which initHospitalData renders into the text views and
 * the marker. Like and collect run API calls on worker threads and post results to a Handler,
 * which reloads the details on success; finish hands the position and hospital back to the caller.
 */
package com.calladex.meta.world.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.HospitalModel;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.NetManager;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, marker, info window, drag and map-load listener and as the info window
 * adapter; setUpMap registers the map-side ones.
 */
public class HospitalDetaiActivity extends MetaAbstractActivity implements
	AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
	AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter {

	private ScrollView scDetail;
	private ImageView ivRight;
	private TextView tvName, tvDiggNum, tvCollectNum, tvLevel, tvTel, tvAddr,
			tvIntro;
	private WebView wbHospitalIntro;
	private TextView tvTitle;

	private MapView mapView;
	private AMap aMap;
	/**
	 * Holds the options passed to addMarkers; addMarkerToMap clears it on every render, so it has
	 * at most one entry.
	 */
	private ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
	/**
	 * Read from the "id" extra, -1 when absent; only a positive value triggers the detail request.
	 */
	private int hospitalId;
	private MetaApi.Hospital api;
	/**
	 * Set by the Volley reply or getRefresh and null until the first successful load, so the like
	 * and dial branches check it before use.
	 */
	private HospitalModel hospital;
	/**
	 * List position from the caller, sent back unchanged in finish so the caller can find the row.
	 */
	private int position;
	/**
	 * Created lazily on the first like or collect click, on the UI thread, so messages posted by
	 * the worker threads are handled there.
	 */
	private HospitalDetaiHandler handler;
	private RequestQueue requestQueue;

	/**
	 * Message codes for the handler; the worker threads use -1 for any failure.
	 */
	private final int COLLECT = 100;
	private final int DIGG = 101;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_hospital_digg:
			if (handler == null) {
				handler = new HospitalDetaiHandler();
			}
			// Liking happens once: if the loaded model already reports a like, the click does
			// nothing.
			if (hospital != null && !hospital.isHasDigg()) {
				doDigg();
			}
			break;
		case R.id.tv_hospital_collect:
			if (handler == null) {
				handler = new HospitalDetaiHandler();
			}
			doCollect();
			break;
		case R.id.tv_hospital_tel:
			if (hospital == null) {
				break;
			}
			Log.d("click", "hospital has been clicked" + hospital.getTel());
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + hospital.getTel()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.iv_right:
			// Swaps the detail pane and the map, so exactly one of them is visible after each
			// click.
			if (scDetail.getVisibility() == View.VISIBLE) { // 详情
				scDetail.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
			} else { // 地图
				scDetail.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);
			}
		default:
			break;
		}

	}

	private void doCollect() {
		// Runs off the UI thread because the API call blocks; the result comes back through the
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				message.what = COLLECT;
				try {
					// The current flag picks the call: a collected hospital is uncollected,
					// otherwise collected, so clicks alternate once a successful reply has
					// reloaded the model.
					if (hospital.isHasCollect()) {
						message.obj = api.delCollectHospital(hospitalId);
					} else {
						message.obj = api.collectHospital(hospitalId);
					}
				} catch (Exception e) {
					// Any exception replaces the code with -1, so the handler shows a generic
					// failure toast and ignores obj.
					message.what = -1;
				}
				message.sendToTarget();
			}
		}).start();
	}

	private void doDigg() {
		// Liking requires a login; without one only a toast is shown and no thread starts.
		if (!Token.getInstance().isHasLogin()) {
			ToastUtil.showToast("请先登录");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = handler.obtainMessage();
					try {
						message.obj = api.setGood(hospitalId);
						// what is set only after setGood returns, so a call that throws ends with
						// -1, never DIGG.
						message.what = DIGG;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						message.what = -1;
					} catch (JSONException e) {
						e.printStackTrace();
						message.what = -1;
					} catch (IOException e) {
						e.printStackTrace();
						message.what = -1;
					} catch (Exception e) {
						e.printStackTrace();
						message.what = -1;
					}
					message.sendToTarget();
				}
			}).start();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_hospital_detai;
	}

	@Override
	public void initView() {

		scDetail = (ScrollView) findViewById(R.id.sc_detail);

		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("医院详情");
		ivRight = (ImageView) findViewById(R.id.iv_right);
		ivRight.setImageResource(R.drawable.location_map);
		ivRight.setVisibility(View.VISIBLE);
		tvName = (TextView) findViewById(R.id.tv_hospital_name);
		tvDiggNum = (TextView) findViewById(R.id.tv_hospital_digg);
		tvCollectNum = (TextView) findViewById(R.id.tv_hospital_collect);
		tvLevel = (TextView) findViewById(R.id.tv_hospital_level);
		tvTel = (TextView) findViewById(R.id.tv_hospital_tel);
		tvAddr = (TextView) findViewById(R.id.tv_hospital_addr);
		tvIntro = (TextView) findViewById(R.id.tv_hospital_intro);

		tvDiggNum.setOnClickListener(this);
		tvCollectNum.setOnClickListener(this);

		wbHospitalIntro = (WebView) findViewById(R.id.webview_hospital_intro);
		initWebView();

		api = MetaComperApplication.getApiHospital();
		tvTel.setOnClickListener(this);
	}

	private void initWebView() {
		wbHospitalIntro.getSettings().setJavaScriptEnabled(true);
		// 设置缓存，在缓存未过期的情况下使用（不和服务器进行交互），
		// 缓存过期的情况下从新获取，如果不设置在离线的情况下也可进入页面
		wbHospitalIntro.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);

		// When getNetInfo returns 1, normal cache-control rules apply; any other value makes the
		// WebView prefer cached copies and use the network only on a miss.
		if (1 == NetManager.getNetInfo(this)) {
			wbHospitalIntro.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
		} else {
			wbHospitalIntro.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);// cache
		}

		wbHospitalIntro.getSettings().setDomStorageEnabled(true);
		wbHospitalIntro.getSettings().setDatabaseEnabled(true);
		// The database and app cache share one directory under the private files dir, e.g.
		// <filesDir>/webcache.
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ APP_CACAHE_DIRNAME;
		Log.i("MetaAbstractActivity", "cacheDirPath=" + cacheDirPath);
		wbHospitalIntro.getSettings().setDatabasePath(cacheDirPath);
		wbHospitalIntro.getSettings().setAppCachePath(cacheDirPath);
		wbHospitalIntro.getSettings().setAppCacheEnabled(true);
	}

	private static final String APP_CACAHE_DIRNAME = "/webcache";

	@Override
	public void initData(Bundle savedInstanceState) {
		hospitalId = getIntent().getIntExtra("id", -1);
		position = getIntent().getIntExtra("position", -1);
		
		// The intro page URL is built from the same id that the detail request uses.
		wbHospitalIntro.loadUrl(api.getDetailIntro(hospitalId));

		if (hospitalId > 0) {
			getHospitalInfo();
		}
		// Map setup runs after the views are bound and passes on the saved state that
		// MapView.onCreate takes.
		initMapData(savedInstanceState);
	}

	/**
	 * 获取详情
	 */
	private void getHospitalInfo() {
		// 1.获取到RequestQueue对象
		if (requestQueue == null) {
			// The queue is created once and reused for later reloads triggered by the handler;
			// onDestroy stops it.
			requestQueue = Volley
					.newRequestQueue(getApplicationContext());
		}
		// 2.构造请求url
		String url = AppConfig.getHostUrl("Hospital", "detail");
		// 3.请求参数在这个Map里面
		Map<String, String> map = new HashMap<String, String>();
		// Request parameters are strings, so the int id is concatenated, e.g. 42 becomes "42".
		map.put("id", "" + hospitalId);
		Log.d("metaUrl", url);

		Gson gson = new Gson();

		// 4.使用
		// new NormalPostRequest(String url, Listener<JSONObject>
		// listener,ErrorListener errorListener, Map<String, String> mapRequest)
		// 以上四个参数，分别是url,成功的回调，错误的回调以及请求参数。
		// 并且把Request添加到RequestQueue
		requestQueue.add(new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// 返回json成功进行解析
						try {
							// The model constructor does the parsing; a JSONException leaves the
							// hospital field and the views unchanged and shows no message.
							hospital = new HospitalModel(jsonObject);
							if (hospital != null) {
								initHospitalData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network or server errors only show a toast; the views keep what they
						// already showed.
						ToastUtil.show(getApplicationContext(), "加载失败，请重试");
					}
				}, map));
	}

	private void initMapData(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map_detail);
		// The map view also gets onResume, onPause and onDestroy from the lifecycle overrides
		// below.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// aMap is fetched once, so setUpMap registers the listeners only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Map and queue are released before the superclass teardown.
		if (mapView != null) {
			mapView.onDestroy();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkerToMap() {
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.defaultMarker(240.0F));
		giflist.add(BitmapDescriptorFactory.defaultMarker(0.0F));
		giflist.add(BitmapDescriptorFactory.defaultMarker(60.0F));

		// Stored coordinates are shifted by fixed offsets before plotting, e.g. lat 39.915, lng
		// 116.404 becomes 39.909, 116.3975.
		MarkerOptions markerOption = new MarkerOptions();
		//百度偏移
		markerOption.position(new LatLng(hospital.getLat() - 0.006,
				hospital.getLng() - 0.0065));
		// Title and snippet become the info window text built by getInfoWindow and
		// getInfoContents.
		markerOption.title(hospital.getName()).snippet(hospital.getLevel());

		markerOption.perspective(true);
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.hospital_location_icon));
		markerOption.setFlat(true);
		markerOption.period(hospital.getId());
		// The list and the map's markers are cleared first, so only the current option is shown.
		markerOptionlst.clear();
		aMap.clear();
		markerOptionlst.add(markerOption);

		// The second argument moves the camera to the added markers, here the single hospital
		// marker.
		aMap.addMarkers(markerOptionlst, true);
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Runs through the superclass refresh path; getRefresh renders its result the same way the
		// Volley reply is rendered.
		return api.getHospitalDetail(hospitalId);
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		// The cast expects a HospitalModel; a null result leaves the views untouched.
		hospital = (HospitalModel) objectMeta;
		if (hospital != null) {
			initHospitalData();
		}
	}

	/**
	 * 页面销毁回调 设置返回数据
	 */
	@Override
	public void finish() {
		// Always returns RESULT_OK with the position and the current hospital, which is null if no
		// details loaded, so the caller can update its row with new counts.
		Intent data = new Intent();
		data.putExtra("position", position);
		data.putExtra("hospital", hospital);
		setResult(RESULT_OK, data);
		super.finish();
	}

	private void initHospitalData() {
		tvName.setText(hospital.getName());

		// Counts are joined with an empty string because an int passed to setText would be read as
		// a resource id.
		tvDiggNum.setText(hospital.getDiggCount() + "");
		tvCollectNum.setText(hospital.getCollectCount() + "");

		tvLevel.setText(hospital.getLevel());
		tvTel.setText(hospital.getTel());
		tvAddr.setText(hospital.getAddress());
		// The intro holds HTML, so it is parsed into styled text rather than shown raw.
		tvIntro.setText(Html.fromHtml(hospital.getIntro()));
		
		// Icons follow the current like and collect flags and change only when the details are
		// reloaded.
		if (hospital.isHasDigg()) {
			tvDiggNum.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.has_digg), null, null);
		} else {
			tvDiggNum.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.digg), null, null);
		}
		if (hospital.isHasCollect()) {
			tvCollectNum.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.has_collect), null,
					null);
		} else {
			tvCollectNum.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.collect), null, null);
		}
		// The marker is rebuilt on each render, so the map matches the latest coordinates.
		addMarkerToMap();
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.map_more_info, null);
		TextView info = ((TextView) infoContent.findViewById(R.id.info));
		info.setText(marker.getTitle() + "  " + marker.getSnippet());
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Builds the same view as getInfoContents, title and snippet joined by two spaces; a
		// non-null view here replaces the whole default window.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.map_more_info, null);
		TextView info = ((TextView) infoWindow.findViewById(R.id.info));
		info.setText(marker.getTitle() + "  " + marker.getSnippet());
		return infoWindow;
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Clicking the info window goes back to the detail pane when the map is showing.
		if (mapView.getVisibility() == View.VISIBLE) { // 地图
			scDetail.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default click handling, which shows the info window.
		return false;
	}

	private class HospitalDetaiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Collect and like replies share this path: -1 gives a generic toast, otherwise the
			// server's message is shown.
			if (msg.what == -1) {
				ToastUtil.showToast("信息获取失败");
			} else {
				BackMessage message = (BackMessage) msg.obj;
				if (message != null) {
					ToastUtil.showToast(message.getMessage());
					// Status 1 is treated as success and reloads the details, which refreshes
					// counts, icons and the marker.
					if (message.getStatus() == 1) {
						getHospitalInfo();
					}
				}
			}
		}

	}

}
