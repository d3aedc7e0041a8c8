/*
 * Runs a two-level region picker backed by the server. On creation it posts for the province list
 * and shows it in the left list. If the intent's "province" extra matches an item, that province
 * is preselected and its cities are fetched. Tapping a province fetches the cities for its area id
 * into the second list. Tapping a city posts that city's area id to setarea, shows the server's
 * "msg", starts a background user-info refresh and closes the screen. All three requests share one
 * lazily created RequestQueue, which is stopped in onDestroy.
 */
package com.calladex.meta.userInfo.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.userInfo.adapter.ProvinceAdapter;
import com.calladex.meta.userInfo.model.ChinaCity;
import com.calladex.meta.userInfo.model.ChinaProvince;
import com.calladex.meta.userInfo.model.RequestUserInfoBackground;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.LoadingView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市界面
 */
public class CitySelectActivity extends BaseFragmentActivity {
    private TextView tvTitle;

    private TextView tvChoosedProvince;// 选择的省份
    private ListView lvProvince;
    private ListView lvCity;
    private ProvinceAdapter pAdapter;
    /**
     * The city list reuses the province adapter, so each city row is read back as a ChinaProvince.
     */
    private ProvinceAdapter cAdapter;
    private String choosedProvince;
    private String choosedCity;

    private RequestQueue requestQueue;
    private LoadingView loading;
    private List<ChinaProvince> chinaProvinces; // 省份列表
    /**
     * Holds the last accepted city response; setCityData reads its data list.
     */
    private ChinaCity chinaCitie; // 具体城市列表
    private ProgressDialog dialog;
    private ChinaProvince selectedChinaProvince;
    /**
     * Incremented on every requestCity call. Each listener captures its own value and ignores its
     * response if a newer request has started since.
     */
    private int cityRequestSeq; // 最近一次城市请求的序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        initView();
        findViewById(R.id.img_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    public void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("选择地区");
        tvChoosedProvince = (TextView) findViewById(R.id.tv_choosed_province);
        lvProvince = (ListView) findViewById(R.id.lv_province);
        lvCity = (ListView) findViewById(R.id.lv_city);
        // The "province" extra is matched against the adapter via getPosition and then passed
        // directly as an area id to requestCity.
        choosedProvince = getIntent().getStringExtra("province");
        choosedCity = getIntent().getStringExtra("city");
        requestProvince();

        lvProvince
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        if (pAdapter == null) {
                            ToastUtil.showToast("adapter为null");
                        } else {
                            ChinaProvince choosedProvince = (ChinaProvince) pAdapter.getItem(position);
                            // 设置选择省份的UI
                            tvChoosedProvince.setText(choosedProvince.getTitle());
                            pAdapter.setSelected(position);
                            // 请求具体省份下的城市列表
                            requestCity(choosedProvince.getArea_id());
                        }
                    }
                });
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped item's area id is what gets saved as the user's region.
                selectedChinaProvince = (ChinaProvince) cAdapter.getItem(position);
                saveArea(selectedChinaProvince.getArea_id());
            }
        });
    }

    // 保存所选地区
    private void saveArea(String pid) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        String url = AppConfig.getHostUrl("Member", "setarea");
        Map<String, String> map = new HashMap<String, String>();
        // The city's area id is posted under the key "country".
        map.put("country", pid);
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If the reply has no "msg", getString throws. The catch then skips the toast,
                    // the refresh and finish, so the screen stays open.
                    String msg = response.getString("msg");
                    ToastUtil.show(CitySelectActivity.this, msg);
                    // Refreshes stored user info so other screens pick up the new area before this
                    // one closes.
                    RequestUserInfoBackground r = new RequestUserInfoBackground(CitySelectActivity.this);
                    r.requestUserInfo();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showToast("保存失败，请重试");
            }
        }, map);
        requestQueue.add(request);
    }

    /**
     * 请求省份
     */
    private void requestProvince() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        String url = AppConfig.getHostUrl("Area", "getProvince");
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("CitySelect", response);
                Gson gson = new Gson();
                // A TypeToken keeps the List<ChinaProvince> element type, which generics erasure
                // would otherwise lose, so Gson builds ChinaProvince items rather than maps.
                Type listType = new TypeToken<List<ChinaProvince>>() {
                }.getType();
                chinaProvinces = gson.fromJson(response, listType);
                setProvinceData();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        };
        // The province list needs no parameters, so the body map is null.
        NormalPostRequestArray request = new NormalPostRequestArray(url, listener, errorListener, null);
        requestQueue.add(request);
    }

    /**
     * 请求城市
     */
    private void requestCity(final String areaId) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        String url = AppConfig.getHostUrl("Area", "getCityList");
        // Example: tap province A (seq 1), then B (seq 2). If A's reply arrives afterwards, 1 != 2
        // and it is dropped, so the city list always matches the last tapped province.
        final int seq = ++cityRequestSeq;
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (seq != cityRequestSeq) {
                    return;
                }
                Log.d("CitySelect", response);
                Gson gson = new Gson();
                // The city reply is a wrapper object, unlike the bare province array, and
                // setCityData takes its list from getData.
                chinaCitie = gson.fromJson(response, ChinaCity.class);
                setCityData();
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        };
        Map<String, String> map = new HashMap<String, String>();
        map.put("area_id", areaId);
        NormalPostRequestArray request = new NormalPostRequestArray(url, listener, errorListener, map);
        requestQueue.add(request);
    }

    /**
     * 设置ui
     */
    private void setProvinceData() {
        if (pAdapter == null) {
            // The adapter is created once and later refreshed through setList, so its selection
            // state and identity are kept.
            pAdapter = new ProvinceAdapter(this, chinaProvinces);
        } else {
            pAdapter.setList(chinaProvinces);
        }
        lvProvince.setAdapter(pAdapter);
        // A null extra or "0" is treated as no prior selection. If getPosition returns a negative
        // value, nothing is preselected and no cities are requested.
        if (choosedProvince != null && !"0".equals(choosedProvince)) {
            int position = pAdapter.getPosition(choosedProvince);
            if (position >= 0) {
                pAdapter.setSelected(position);
                lvProvince.setSelection(position);
                requestCity(choosedProvince);
            }
        }
    }

    private void setCityData() {
        if (cAdapter == null) {
            // setAdapter is called again even when the adapter already exists; it sits on lvCity
            // after each city response.
            cAdapter = new ProvinceAdapter(this, chinaCitie.getData());
        } else {
            cAdapter.setList(chinaCitie.getData());
        }
        lvCity.setAdapter(cAdapter);
    }
}
