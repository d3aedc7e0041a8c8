/*
 * Activity that shows an AMap map, either to display a location passed in through the "maps"
 * bundle or to let the user pick one and send it. With no bundle, the first location fix or a map
 * tap sets geoLat and geoLng, and a tap also starts reverse geocoding, whose callback redraws the
 * marker and stores the address text. Pressing the send button takes a map screenshot, saves it as
 * a PNG and returns the coordinates, address and file path to the caller as the activity result.
 * The location and geocoding callbacks share geoLat, geoLng, latLonPoint and addressName, so
 * whichever ran last decides what is returned.
 */
package com.calladex.meta.background.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.ModelAttach;
import com.calladex.meta.utils.AMapUtil;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.LoadingView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this one instance as the listener for location fixes, geocoding replies, marker drags
 * and map screenshots.
 */
public class ChatMap extends MetaAbstractActivity implements
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnMarkerDragListener, AMap.OnMapScreenShotListener {
    private static final String TAG = "ChatMap";
    private MapView mapView;
    private AMap aMap;
    private LocationManagerProxy locationManager;
    private Marker marker;
    private MarkerOptions markerOption;
    /**
     * Both start at 0.0, which onLocationChanged reads as "no position yet": it acts only while
     * either one is still 0.0.
     */
    private Double geoLat= 0.0;
    private Double geoLng = 0.0;
    private LoadingView loadingView;
    private TextView title;
    private Button buttonsend;
    private Bundle bundle;
    /**
     * Path of the most recently saved screenshot, set in onMapScreenShot.
     */
    private String mapFile = null;
    /**
     * Returned as the "address" extra; overwritten by the first fix's extras, a geocode reply or a
     * reverse-geocode reply, whichever comes last.
     */
    private String addressName;
    private GeocodeSearch geocoderSearch;
    /**
     * Point of the latest reverse-geocode request; onRegeocodeSearched places the marker from this
     * field rather than from the reply.
     */
    private LatLonPoint latLonPoint = null;
    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.img_back:
                finish();
                break;
            // 截屏发送
            case R.id.mapsends:
                // Each screenshot failure path hides the loading view again; on success the
                // activity finishes instead.
                loadingView.show(buttonsend);
                getMapScreenShot();
                break;

            default:
                break;
        }
    }

    /**
     * Uploads the file off the main thread and posts the raw response to handler, which finishes
     * the activity with the parsed attachment. If uploadFile throws, no message is posted and the
     * handler is never reached.
     */
    protected void upLoadMapThread(final String path) {
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Boolean ret = false;
                try {
                    Object resp = MetaApi.uploadFile(path, "image");
                    Message m = handler.obtainMessage();
                    m.obj = resp;
                    m.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                }
            }
        });
        uploadThread.start();
    }
    /**
     * Built in a field initializer while the activity is constructed, so it handles messages on
     * the main thread and may touch views and finish the activity. A null response does nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                try {
                    loadingView.hide(buttonsend);
                    // The response must be a JSON array with at least one element; otherwise
                    // JSONException is caught after the loading view is already hidden, and the
                    // activity stays open.
                    JSONArray jsonResult = new JSONArray(msg.obj.toString());
                    JSONObject json = jsonResult.getJSONObject(0);
                    ModelAttach attach = new ModelAttach(json);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("attach", attach);

                    Intent intent = new Intent();
                    // Coordinates go back as Double extras, not as strings.
                    intent.putExtra("latitude", geoLat);
                    intent.putExtra("longitude", geoLng);
                    intent.putExtra("address",addressName );
                    intent.putExtras(mBundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * The map replies asynchronously through onMapScreenShot on this activity.
     */
    public void getMapScreenShot(){
        aMap.getMapScreenShot(this);
    }
    /**
     * 对地图进行截屏
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        SimpleDateFormat sdf=new  SimpleDateFormat("yyyyMMddHHmmss");
        // The pattern gives a 14-digit timestamp from year down to second, so two shots in the
        // same second get the same name and the later one overwrites the file.
        mapFile = Environment.getExternalStorageDirectory()+"/compermap_"+sdf.format(new Date())+".png";
        try {
            // Throws FileNotFoundException when the external storage path cannot be opened; this
            // is handled at the bottom like a failed compress.
            FileOutputStream fos = new FileOutputStream(mapFile);
            //进行压缩存储
            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Flush and close each catch their own IOException, so a flush failure still lets
            // close run; success is then judged only by b.
            try
            {
                fos.flush();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // b is the result of compress; PNG is lossless, so the quality value 100 has no
            // effect. On success the saved path is returned as "mapFile" along with the
            // coordinates and address.
            if (b)
            {
                ToastUtil.show(this, "截屏成功");
                Intent intent = new Intent();
                intent.putExtra("latitude", geoLat);
                intent.putExtra("longitude", geoLng);
                intent.putExtra("address",addressName );
                intent.putExtra("mapFile", mapFile);
                Log.d(TAG, "mapFile="+mapFile);
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                loadingView.hide(buttonsend);
                ToastUtil.show(this, "截屏失败");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            loadingView.hide(buttonsend);
            ToastUtil.show(this, "截屏失败");
        }
    }
    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
    }


    /**
     * MapView needs the activity lifecycle forwarded to it; onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy each pass their call on.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are removed before the map view is destroyed, and only if initData has
        // created the manager.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        mapView.onDestroy();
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

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoints) {
        // The answer arrives later in onRegeocodeSearched; nothing here waits for it.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoints, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only rCode 0 reads the result; every other code just shows a toast and leaves the map
        // and addressName unchanged.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Removes earlier markers before the new one is added.
                aMap.clear();
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                LatLng latLng = AMapUtil.convertToLatLng(address.getLatLonPoint());
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                markerOption.position(latLng);
                // Joins the point and the formatted address under coordinate and description
                // labels; this text also becomes the returned address.
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                markerOption.title(addressName);
                marker = aMap.addMarker(markerOption);
                marker.showInfoWindow();
            } else {
                ToastUtil.show(this, "R.string.no_result");
            }
        } else if (rCode == 27) {
            ToastUtil.show(this, " R.string.error_network");
        } else if (rCode == 32) {
            ToastUtil.show(this, "R.string.error_key");
        } else {
            ToastUtil.show(this, "R.string.error_other" + rCode);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // As in onGeocodeSearched, only rCode 0 updates the map and addressName.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                aMap.clear();
                // Appends "附近" ("nearby") to the formatted address, so an address X becomes "X附近".
                String addr = result.getRegeocodeAddress().getFormatAddress()
                        + "附近";
                addressName = addr;
                // Uses the latLonPoint field, not the reply, so a tap made before the reply
                // arrives moves the marker to the newer point with the older address.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(AMapUtil
                        .convertToLatLng(latLonPoint)));
                markerOption.position(AMapUtil.convertToLatLng(latLonPoint));
                markerOption.title(addressName);
                marker = aMap.addMarker(markerOption);
                marker.showInfoWindow();
            } else {
                ToastUtil.show(ChatMap.this, "R.string.no_result");
            }
        } else if (rCode == 27) {
            ToastUtil.show(ChatMap.this, "R.string.error_network");
        } else if (rCode == 32) {
            ToastUtil.show(ChatMap.this, "R.string.error_key");
        } else {
            ToastUtil.show(ChatMap.this, "R.string.error_other" + rCode);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // In view mode the bundle has already set both values; after a tap the tapped point is
        // kept. In pick mode with no tap yet, this runs on the first fix.
        if ((geoLat == 0.0) || (geoLng == 0.0)) {
            geoLat = amapLocation.getLatitude();
            geoLng = amapLocation.getLongitude();
            String cityCode = "";
            String desc = "";
            LatLng latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            // City code and description come from the fix's extras; if there are none, both stay
            // empty and addressName keeps its earlier value.
            Bundle location = amapLocation.getExtras();
            if (location != null) {
                cityCode = location.getString("citycode");
                desc = location.getString("desc");
                addressName = desc;
            }
            markerOption.position(latlng);
            markerOption.title(desc);
            marker = aMap.addMarker(markerOption);
            marker.showInfoWindow();
            // Built only for the debug log.
            String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + amapLocation.getAccuracy() + "米"
                    + "\n定位方式:" + amapLocation.getProvider() + "\n定位时间:"
                    + "\n城市编码:"
                    + cityCode + "\n位置描述:" + desc + "\n省:"
                    + amapLocation.getProvince() + "\n市:" + amapLocation.getCity()
                    + "\n区(县):" + amapLocation.getDistrict() + "\n区域编码:"
                    + amapLocation.getAdCode());
            Log.d(TAG, "str="+str);
            LatLngBounds bounds = new LatLngBounds.Builder().include(latlng)
                    .build();
            // Centres on the fix at zoom 14 at once, without animation.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 14));
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.chatmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //取出传递的数据
        bundle = getIntent().getBundleExtra("maps");
        // bundle is read before the superclass call so it is already set if initView runs during
        // it; mapView.onCreate needs mapView, which only initView assigns.
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        title = (TextView) this.findViewById(R.id.title);
        mapView = (MapView) findViewById(R.id.chatmaps);
        title.setText("位置");
        loadingView = (LoadingView)findViewById(8808);
        buttonsend = (Button) findViewById(R.id.mapsends);
        markerOption = new MarkerOptions();
        markerOption.perspective(true);
        markerOption.draggable(false);
        markerOption.setFlat(true);
        // Hue 210 on the 0 to 360 hue circle gives a blue default pin.
        markerOption.icon(BitmapDescriptorFactory
                .defaultMarker(210.0F));
        // The listener is set before any getAddress call so that replies reach this activity.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // aMap is assigned only once, so the mode is chosen once per instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            // A "maps" bundle means view mode: the send button is hidden and the given point is
            // reverse geocoded. Latitude and longitude arrive as strings, and a missing or
            // non-numeric one makes parseDouble throw.
            if(bundle != null) {
                buttonsend.setVisibility(View.GONE);
                String txtlatitude = bundle.getString("latitude");
                String txtlongitude = bundle.getString("longitude");
                double latitude = Double.parseDouble(txtlatitude);
                double longtitude = Double.parseDouble(txtlongitude);
                latLonPoint = new LatLonPoint(latitude, longtitude);
                geoLat = latitude;
                geoLng = longtitude;
                Log.d(TAG, "latitude="+latitude+",longtitude="+longtitude);
                getAddress(latLonPoint);
            }else{
                // Pick mode: each tap replaces the selected point and the coordinates that will be
                // returned, then reverse geocodes it.
                aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng arg0) {
                        latLonPoint = new LatLonPoint(arg0.latitude, arg0.longitude);
                        geoLat = arg0.latitude;
                        geoLng = arg0.longitude;
                        getAddress(latLonPoint);
                    }
                });
                setUpMap();
            }
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Fixes arrive in onLocationChanged(AMapLocation); onDestroy removes the updates.
        locationManager = LocationManagerProxy.getInstance(this);
        // 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
        locationManager.requestLocationUpdates("lbs", 2000, 10, this);
    }

    /**
     * These base-class hooks return null here; the activity loads nothing through them.
     */
    @Override
    public MetaObject refresh() {
        return null;
    }

    @Override
    public MetaObject loadData() {
        return null;
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }
}
