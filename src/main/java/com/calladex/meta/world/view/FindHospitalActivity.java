/*
 * Shows hospitals around the device's position both as markers on an AMap map and as a
 * pull-to-load list, and switches between the two views. The first location fix stores latlng and
 * starts the list's initial load. The pull callback then sets page and calls getNearHospital,
 * which posts lat, lng, page and an optional search key through a Volley queue. Parsed results go
 * to getRefresh when page is 1 or less, which replaces markers and rows, or else to getLoadData,
 * which appends them. The fields page, key, latlng and isHasLoadedAll are shared by the search
 * popup, the pull callback and the response handlers, so each request reflects whatever they hold
 * when it is built.
 */
package com.calladex.meta.world.view;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.HospitalModel;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.Rotate3dAnimation;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MySearchView;
import com.calladex.meta.view.pop.SearchPopupWindow;
import com.calladex.meta.view.pulltoloadview.PullCallback;
import com.calladex.meta.view.pulltoloadview.PullToLoadView;
import com.calladex.meta.world.adapter.HospitalRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own marker, info-window, location and search-popup listener; setUpMap and
 * initAmapLocation register it with the map and with the location proxy.
 */
public class FindHospitalActivity extends MetaAbstractActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter,AMapLocationListener,SearchPopupWindow.SearchPopListener{
	
	
	private final static String TAG="HospitalMap";
	/**
	 * Obtained once from mapView in initMapData; addMarkersToMap clears and redraws it on every
	 * applied result.
	 */
	private AMap aMap; // 地图控制器
	private ImageView ivBack,ivRight,ivSearch;
	private TextView mtitle;
	private MySearchView searchMap;
	private PullToLoadView pullViewHospital;
	private RecyclerView recyclerHospital;
	private TextView tvTitle;
	private MapView mapView;

	// ListView中显示的元素放在一个List中
	private List<MetaAdapterObject> oldList;
	/**
	 * The view that SwapViews flips in; initView sets it to the map view.
	 */
	View mStartAnimView = null;                 // 正在执行动画的View
	FrameLayout mContainer = null;              // 程序入口主View

	int mDuration = 500;                        // 动画持续时间
	float mCenterX = 0, mCenterY = 90, mDepthZ = 0; // 正在执行动画的View的中心点XYZ
	/**
	 * Counts completed swaps: SwapViews shows the list when it is odd and the map when it is even,
	 * so after the first swap (1) the list shows and after the second (2) the map shows again.
	 */
	int mIndex = 0;                             // 记录当前执行索引

	private LatLng latlng;
	private MetaApi.Hospital api;
	private HospitalRecyclerAdapter recyclerAdapter;
	/**
	 * Set by the first non-null location fix, so later fixes neither move latlng nor start another
	 * load.
	 */
	private boolean isload=false;
	/**
	 * Latest first-page result; the list title reads its total row count.
	 */
	private MetaAdapterObject apiResult;
	private LocationManagerProxy locationManagerProxy;
	private Marker marker2;
	/**
	 * Rebuilt for each applied result: addMyLocation puts the user's marker first, then one entry
	 * per hospital follows, and the whole list goes to the map in one addMarkers call.
	 */
	private ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();// 初始化 marker 列表
	private MarkerOptions markerOption ;
	private SearchPopupWindow searchPop;
	@Override
	public void onClick(View v) {
		// Only the back button is routed here; the right and search icons get their own listeners
		// in initData.
		switch (v.getId()) {
		case R.id.img_back_map:
			FindHospitalActivity.this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Base-class refresh and load-more hooks, handed off to the inherited startRefresh and
	 * startLoadData.
	 */
	@Override
	public void onRefresh() {
	startRefresh();
	}

	@Override
	public void onLoadMore() {
		startLoadData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_find_hospital;
	}

	@Override
	public void initView() {
		mContainer = (FrameLayout) findViewById(R.id.container);
		ivBack = (ImageView) findViewById(R.id.img_back_map);
		ivRight = (ImageView) findViewById(R.id.iv_right_map);
		ivSearch = (ImageView) findViewById(R.id.iv_search_map);
		searchMap=(MySearchView) findViewById(R.id.search_map);
		tvTitle = (TextView) findViewById(R.id.title_map);
		initMapView();
		initListView();
		// The map is visible first, so a flip starts from it.
		mStartAnimView=mapView;
	}
	
	private void initMapView()
	{
		mapView = (MapView) findViewById(R.id.map);
	}
	private void initListView(){
		pullViewHospital = (PullToLoadView) findViewById(R.id.pull_hospital);
		recyclerHospital = pullViewHospital.getRecyclerView();
		// 刷新时，指示器旋转后变化的颜色
		pullViewHospital.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,
				false);
		recyclerHospital.setLayoutManager(manager);

		pullViewHospital.isLoadMoreEnabled(true);

	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// initMapData forwards savedInstanceState to mapView.onCreate, which has to happen before
		// the map object is fetched.
		initMapData(savedInstanceState);
		// Toggles between map and list by plain visibility changes, with no flip animation; the
		// icon is swapped so it shows the other mode.
		ivRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mapView.getVisibility()==View.VISIBLE) {
					mapView.setVisibility(View.GONE);
					pullViewHospital.setVisibility(View.VISIBLE);					
					if (searchMap.getVisibility()==View.VISIBLE) {
						searchMap.setVisibility(View.GONE);
					}
					// Any non-null key, even an empty string, gets the search title; with no key
					// the count title appears only once a result has arrived, otherwise the title
					// is left as it was.
					if (key!=null) {
						tvTitle.setText("你搜索的医院");
					}else if (apiResult!=null) {
						tvTitle.setText("你附近的医院 （" + apiResult.getTotalRows() + "）");
					}

					ivRight.setImageResource(R.drawable.location_map);
					
				} else {
					// Returning to the map re-shows the search icon; the list branch hides the
					// search field but leaves the icon untouched.
					mapView.setVisibility(View.VISIBLE);
					pullViewHospital.setVisibility(View.GONE);
					
					tvTitle.setText("你附近的医院");
					ivSearch.setVisibility(View.VISIBLE);
					ivRight.setImageResource(R.drawable.list_icon_map);
				}
			}
		});
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap with this activity as its listener, so its
				// callbacks arrive in doSearch and doCancel.
				searchPop=new SearchPopupWindow(FindHospitalActivity.this,v,FindHospitalActivity.this);
				searchPop.searchHospital();
			}
		});
		

	}
	/**
	 * Second half of the card flip, run on the main thread: hides both views, picks the next one
	 * by the parity of mIndex, and rotates it from -90 to 0 degrees so it ends facing the user.
	 */
	private final class SwapViews implements Runnable {
		public void run() {
			mapView.setVisibility(View.GONE);
			pullViewHospital.setVisibility(View.GONE);
			mIndex++;
			Rotate3dAnimation rotation;
			if (mIndex % 2 == 0) {
				mStartAnimView=mapView;
				tvTitle.setText("你附近的医院");
				ivSearch.setVisibility(View.VISIBLE);
			}else {
				mStartAnimView=pullViewHospital;
				// With no result yet the title stays as it was; with zero rows the count is left
				// out.
				if (apiResult!=null) {
					if ( apiResult.getTotalRows()>0) {
						tvTitle.setText("你附近的医院 （" + apiResult.getTotalRows() + "）");
					}else {
						tvTitle.setText("你附近的医院");
					}
					
				}
				// On the list side the search icon and any open search field are hidden.
				ivSearch.setVisibility(View.GONE);
				if (searchMap.getVisibility()==View.VISIBLE) {
					searchMap.setVisibility(View.GONE);
				}
			}
			// 显示View, 由于前一个View翻转了90度，所以这里从-90到0度翻转
			mStartAnimView.setVisibility(View.VISIBLE);
			mStartAnimView.requestFocus();
			rotation = new Rotate3dAnimation(-90, 0, mCenterX, mCenterY, mDepthZ, false);

			rotation.setDuration(mDuration);
			rotation.setInterpolator(new DecelerateInterpolator());
			mStartAnimView.startAnimation(rotation);
			rotation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
					mStartAnimView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Listener for the first half of the flip; when that half ends it posts SwapViews to
	 * mContainer, so the view change runs on the main thread after this callback returns.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// 主要是为了获得主线程的Handler, 往Handler发送消息，在主线程中更换显示的View
			mContainer.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}
	/**
	 * First half of the flip: rotates the given view between the two angles with accelerating
	 * speed and keeps the end state, so the view stays turned away until SwapViews replaces it.
	 * The parameter mStartAnimView shadows the field.
	 */
	private void applyRotation(View mStartAnimView, float startAngle, float toAngle) {
		float mCenterX = FindHospitalActivity.this.mCenterX;
		float mCenterY = FindHospitalActivity.this.mCenterY;
		// 构造Animation
		Rotate3dAnimation rotation = new Rotate3dAnimation(startAngle, toAngle, mCenterX, mCenterY, mDepthZ, true);
		rotation.setDuration(mDuration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());
		// 开始动画
		mStartAnimView.startAnimation(rotation);
	}

	/**
	 * Sets up location, the map and the pull callback. setUpMap must run after the inline adapter
	 * below, because it replaces that info-window adapter with this activity's.
	 */
	private void initMapData(Bundle savedInstanceState){

		initAmapLocation();
		
		mapView.onCreate(savedInstanceState);
		if (aMap==null) {

				aMap = mapView.getMap();
				// Overwritten by setUpMap's setInfoWindowAdapter(this) a few lines later, so the
				// activity's getInfoWindow and getInfoContents are the ones in effect.
				aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(Marker marker) {
						View infoWindow = LayoutInflater.from(FindHospitalActivity.this).inflate(
								R.layout.knowledge_list_item, null);
						return infoWindow;
					}

					@Override
					public View getInfoContents(Marker marker) {
						View infoWindow = LayoutInflater.from(FindHospitalActivity.this).inflate(
								R.layout.knowledge_list_item, null);
						return infoWindow;
					}
				});

				aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

					@Override
					public void onMapClick(LatLng latLng) {
						
					}
				});
				setUpMap();
		}

		// Drives the Volley path: refresh resets page to 1 and load-more increments it before
		// getNearHospital reads it, so the page sent matches the kind of pull.
		pullViewHospital.setPullCallback(new PullCallback() {
			@Override
			public void onLoadMore() {
				page++;
				getNearHospital();
			}
			@Override
			public void onRefresh() {
				page=1;

				getNearHospital();
			}
			@Override
			public boolean isLoading() {
				return false;
			}
			@Override
			public boolean hasLoadedAllItems() {
				// Set by the paged response handler when a page comes back with fewer than 20
				// rows.
				return isHasLoadedAll;
			}});

	}
	/**
	 * Registers this activity for updates from the "lbs" provider; fixes arrive in
	 * onLocationChanged(AMapLocation).
	 */
	private void initAmapLocation() {
		// 初始化定位，只采用网络定位
		locationManagerProxy = LocationManagerProxy.getInstance(this);
		locationManagerProxy.requestLocationData("lbs", -1, 15,
				this);
	}
	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
	}

	/**
	 * Synchronous first-page fetch through MetaApi: a non-empty key searches, otherwise it asks
	 * for nearby hospitals. It needs latlng from a location fix and creates api lazily, so
	 * loadData can reuse it.
	 */
	@Override
	public MetaObject refresh()
			throws ClientProtocolException, JSONException, IOException, Exception {
		page = 1;
		if (api == null) {
			api = MetaComperApplication.getApiHospital();
		}
		if (key != null && key.length()!=0) {
			return api.searchHospital(key, latlng.latitude, latlng.longitude, page);
		}else {
			return api.getNearHospitals(latlng.latitude,latlng.longitude,page);
		}
		
	}

	/**
	 * Applies a first-page result: the marker list and oldList are emptied and apiResult is
	 * replaced, then markers are redrawn and the adapter rows are set. An empty list still redraws
	 * the map with just the user's marker and shows a "no match" toast; a null result or null list
	 * leaves markers and rows as they were.
	 */
	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		markerOptionlst.clear();
		if (oldList == null) {
			oldList = new ArrayList<MetaAdapterObject>();
		}
		oldList.clear();
		apiResult=(MetaAdapterObject) objectMeta;
		if (apiResult != null && apiResult.listdate != null) {
			if (apiResult.listdate.size()==0) {
				ToastUtil.showToast("未找到匹配的医院");
			}
			addMarkersToMap(apiResult.listdate);
			// The adapter is created on the first result and then reused, so getLoadData depends
			// on getRefresh having run first.
			if (recyclerAdapter==null) {
				recyclerAdapter=new HospitalRecyclerAdapter(this);
				recyclerHospital.setAdapter(recyclerAdapter);
			}

			recyclerAdapter.setDatas(apiResult.listdate);

			oldList.addAll(apiResult.listdate);
		}
		
	}
	/**
	 * Next-page fetch for the MetaApi path; page is incremented before the call, and api must
	 * already exist from refresh.
	 */
	@Override
	public MetaObject loadData()
			throws ClientProtocolException, JSONException, IOException, Exception {
		page++;
		if (key==null) {
			return api.getNearHospitals(latlng.latitude,latlng.longitude,page);
		}else {
			return api.searchHospital(key, latlng.latitude, latlng.longitude, page);
		}
		
	}

	/**
	 * Provides no initial data; loading starts from the location callback instead.
	 */
	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException,
			Exception {
		return null;
	}

	/**
	 * Appends a page: the map is redrawn from this page only, because addMarkersToMap clears it
	 * first, while the adapter and oldList keep accumulating rows.
	 */
	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		MetaAdapterObject object=(MetaAdapterObject) objectMeta;
		if (object!=null&&object.listdate!=null) {
			addMarkersToMap(object.listdate);
			recyclerAdapter.addDatas(object.listdate);

			oldList.addAll(object.listdate);
		}
	}
	
	/**
	 * Clears the map and the options list, re-adds the user's marker, then adds one flat,
	 * draggable marker per hospital. Each element of list must be a HospitalModel, or the cast
	 * throws.
	 */
	private void addMarkersToMap(List<MetaAdapterObject> list){
			markerOptionlst.clear();
			aMap.clear();
			addMyLocation();
			for (int i = 0; i < list.size(); i++) {
				HospitalModel hospital=(HospitalModel) list.get(i);
				MarkerOptions markerOption = new MarkerOptions();
				// Each position is shifted by fixed offsets: a hospital at (30.0000, 120.0000) is
				// drawn at (29.9940, 119.9935).
				markerOption.position(new LatLng(hospital.getLat()-0.006,hospital.getLng()-0.0065));
				markerOption.title(hospital.getName()).snippet(hospital.getLevel());
				markerOption.perspective(true);
				markerOption.draggable(true);
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.hospital_location_icon));
				markerOption.setFlat(true);
				// The hospital id travels in the marker's period, so onInfoWindowClick can pass it
				// to the detail screen.
				markerOption.period(hospital.getId());
				markerOptionlst.add(markerOption);
			}
		
			aMap.addMarkers(markerOptionlst, true);
			
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Only the first non-null fix counts: it sets latlng for every later request and starts the
	 * pull view's initial load. Later fixes are ignored for the life of the activity.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (!isload&&location!=null) {
			Log.d("location", location.getLatitude()+"       "+location.getLongitude());

			isload=true;
			latlng=new LatLng(location.getLatitude(), location.getLongitude());
			pullViewHospital.initLoad();
			
		}
	}
	/**
	 * Centers the camera on latlng through bounds built from that single point with 150 pixels of
	 * padding, then appends the user's marker, which has no snippet; getInfoWindow and
	 * onInfoWindowClick tell it apart by that.
	 */
	private void addMyLocation(){
		LatLngBounds bounds = new LatLngBounds.Builder().include(latlng).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
		 // Assigns the field, so the field holds the latest user-marker options; addMarkersToMap's
		 // local of the same name shadows it.
		 markerOption= new MarkerOptions();
		markerOption.position(latlng);
		markerOption.title("我的位置");
		markerOption.perspective(true);
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.hospital_current_icon));
		markerOption.setFlat(true);
		markerOptionlst.add(markerOption);

	}
	/**
	 * Changed only by the paged response handler and reported to the pull view through
	 * hasLoadedAllItems.
	 */
	private boolean isHasLoadedAll=false;
	/**
	 * 1-based page: refresh paths reset it to 1, load-more paths pre-increment it, and a failed
	 * load-more rolls it back.
	 */
	int page=1;
	/**
	 * Search text set by doSearch and cleared by doCancel; null or empty selects the nearby
	 * endpoint.
	 */
	String key=null;
	private RequestQueue requestQueue;
	
	/**
	 * Volley path for both nearby and search requests. With no location yet it just ends the pull
	 * indicator and returns, so a pull before the first fix sends nothing.
	 */
	private void getNearHospital(){

		Log.d("hospital","enter");
		if (latlng==null) {
			pullViewHospital.setComplete();
			return;
		}
		// One request queue is built on first use and reused.
		if (requestQueue==null) {
			requestQueue= Volley.newRequestQueue(getApplicationContext());
		}
		RequestQueue mQueue=requestQueue;
		

		String url=null;
		// The endpoint choice and the key parameter use the same non-empty test, so an empty key
		// is treated like no key.
		if (key!=null&&key.length()!=0) {
			url= AppConfig.getHostUrl("Hospital", "search");

		}else {
			url= AppConfig.getHostUrl("Hospital", "neighbors");
		}
		// All values go as strings in the POST form, e.g. lat "30.5", lng "114.3", page "2", plus
		// key only when searching.
		Map<String,String> map=new HashMap<String,String>();
		map.put("lat",""+latlng.latitude);
		map.put("lng",""+latlng.longitude);
		map.put("page",""+page);
		if (key!=null&&key.length()>0) {
			map.put("key",key);
		}
		Log.d("hospital",url);
		// A null or empty key means the paged "neighbors" call, which returns an object with a "data"
		// array. Any other key takes the array response, which is never paged, so load-more is
		// switched off.
		if (key==null||key.length()==0) {
			pullViewHospital.isLoadMoreEnabled(true);
			NormalPostRequest request=new NormalPostRequest(url, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						MetaAdapterObject object = new MetaAdapterObject(response);
						object.listdate = new ArrayList<MetaAdapterObject>();
						// A response without "data" yields an empty list, which then counts as a
						// short page.
						if (response.has("data")) {

							JSONArray ja = response.getJSONArray("data");

							for (int i = 0; i < ja.length(); i++) {
								object.listdate.add(new HospitalModel(ja.getJSONObject(i)));
							}
						}

						// 不足一页说明已全部加载
						if (object.listdate.size() < 20) {
							// For example, 13 rows means the last page was reached and load-more
							// is turned off; exactly 20 rows keeps it on.
							isHasLoadedAll = true;
							pullViewHospital.isLoadMoreEnabled(false);
						}else {
							isHasLoadedAll = false;
							pullViewHospital.isLoadMoreEnabled(true);
						}

						// The indicator stops before the result is applied; page decides whether
						// the result replaces the rows or is appended.
						pullViewHospital.setComplete();
						if (page <= 1) {
							FindHospitalActivity.this.getRefresh(object);
						} else {
							FindHospitalActivity.this.getLoadData(object);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					pullViewHospital.setComplete();
					// A failed load-more of page 3 leaves page at 2, so the next pull asks for
					// page 3 again; page 1 is never lowered.
					if (page>1) {
						page--;
					}
					ToastUtil.show(getApplicationContext(), "加载失败，请重试");
				}
			},map);

			mQueue.add(request);
		}else {
			pullViewHospital.isLoadMoreEnabled(false);

			NormalPostRequestArray request=new NormalPostRequestArray(url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						// The search endpoint answers with a bare JSON array, which is always
						// applied through getRefresh, replacing rows and markers.
						final JSONArray ja = new JSONArray(response);
						MetaAdapterObject object=new MetaAdapterObject();
						object.listdate=new ArrayList<MetaAdapterObject>();
						for (int i = 0; i < ja.length(); i++) {
							object.listdate.add(new HospitalModel(ja.getJSONObject(i)));
						}
						pullViewHospital.setComplete();
						FindHospitalActivity.this.getRefresh(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					pullViewHospital.setComplete();
					if (page>1) {
						page--;
					}
					ToastUtil.show(getApplicationContext(), "加载失败，请重试");
				}
			},map);

			mQueue.add(request);

		}

	}
	/**
	 * Same text as getInfoWindow, except that the snippet is always appended.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.map_more_info, null);
		TextView info = ((TextView) infoContent.findViewById(R.id.info));

		info.setText(marker.getTitle() + "  "
				+ marker.getSnippet());

		return infoContent;
	}

	/**
	 * The adapter installed by setUpMap: a marker with a snippet shows "title  snippet", and one
	 * without a snippet (the user's marker) shows only its title.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.map_more_info, null);
		TextView info = ((TextView) infoContent.findViewById(R.id.info));
		if (marker.getSnippet() != null
				&& marker.getSnippet().length() != 0) {
			info.setText(marker.getTitle() + "  "
					+ marker.getSnippet());

		} else {
			info.setText(marker.getTitle());
		}
		return infoContent;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onMarkerDrag(Marker marker) {
		String curDes = marker.getTitle() + "拖动时当前位置:(lat,lng)\n("
				+ marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + ")";

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// 只有医院的marker带有snippet，"我的位置"不跳转
		if (marker.getSnippet() != null) {
			Intent intent = new Intent(FindHospitalActivity.this, HospitalDetaiActivity.class);
			// The id is the value stored with period in addMarkersToMap.
			intent.putExtra("id", marker.getPeriod());

			startActivity(intent);
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		jumpPoint(marker);
		if (marker.equals(marker2) && aMap != null) {
		}
		// Returning false leaves the map's default marker-click handling in place.
		return false;

	}

	public void jumpPoint(final Marker marker) {
	}

	@Override
	public void doSearch(String key) {
		// The key is stored before the pull view's initial load, so the request that follows
		// already carries it.
		this.key=key;
		pullViewHospital.initLoad();
	}

	@Override
	public void doCancel() {
		// Clearing the key sends the next request back to the paged nearby endpoint.
		this.key=null;
		pullViewHospital.initLoad();
	}

	/**
	 * MapView has to receive the activity's lifecycle calls, here and in the following overrides,
	 * to render and release its resources.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Besides the map, this stops location updates, releases the location proxy and stops the
	 * Volley queue built in getNearHospital.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (locationManagerProxy!=null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destroy();
		}
		if (requestQueue!=null) {
			requestQueue.stop();
		}
	}
}
