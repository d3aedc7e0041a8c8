/*
 * Shows the shopping list for one stage, chosen by a flag; the user switches stage with a radio
 * group and pulls down to reload. onCreate builds the views, takes the starting flag from
 * HomeUserInfoData, starts a fetch and renders the still-empty ShopType at once. Each fetch posts
 * the flag to the Goods getList action, parses the reply into shopType, re-renders through
 * initMyData and caches the result per flag with ShoppingCartData. A request counter lets only the
 * newest fetch update the screen. Pull-to-refresh is enabled only while the list is scrolled to
 * its top.
 */
package com.calladex.meta.shop.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.shop.adapter.ShopAdapter;
import com.calladex.meta.shop.model.ShopType;
import com.calladex.meta.shop.model.ShoppingCartData;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCart extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String MOD = "Goods";
    public static final String ACT = "getList";

    public int id = 0;
    private TextView title, titleinfo;
    private RadioGroup group;
    private RadioButton radio1, radio2, radio3;
    /**
     * Starts as an empty object so the first initAdapterData call, made before any reply, has a
     * ShopType to hand the adapter.
     */
    private ShopType shopType = new ShopType();
    /**
     * Stage key sent to the server and used for the cache; the handled values are "0", "2" and
     * "3", one per radio button.
     */
    private String flag = "0";
    private ImageView imgMore;
    private ShopAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;//刷新
    private ListView listView;
    private RequestQueue requestQueue;
    /**
     * Incremented by every onRefresh; a reply whose captured number no longer matches belongs to a
     * superseded request and is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metashoplist);
        // initView must run before onRefresh, which uses swipeRefreshLayout.
        initView();

        HomeUserInfoData userInfoData = new HomeUserInfoData();
        flag = userInfoData.getState_flag();
        onRefresh();
        // Renders the current, still-empty data immediately; the reply to the request started
        // above calls initMyData again with the fetched list.
        initMyData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onRefresh so its dispatch threads do not keep running after
        // the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    public void updateStages() {
        // Any flag other than "0", "2" or "3" leaves the label and the selection as they were.
        // Checking a button that was not already checked fires the group's listener from
        // setGroupEvent, which sets the same flag and starts another refresh.
        if ("0".equals(flag)) {
            titleinfo.setText(getResources().getString(R.string.duringpregnancy));
            radio1.setChecked(true);
        } else if ("2".equals(flag)) {
            titleinfo.setText(getResources().getString(R.string.pregnancy));
            radio2.setChecked(true);
        } else if ("3".equals(flag)) {
            titleinfo.setText(getResources().getString(R.string.postpartum));
            radio3.setChecked(true);
        }
    }

    public void initView() {
        group = (RadioGroup) findViewById(R.id.shops);
        title = (TextView) findViewById(R.id.title);

        findViewById(R.id.img_right).setVisibility(View.GONE);//右侧按钮
        titleinfo = (TextView) findViewById(R.id.info_states);
        imgMore = (ImageView) findViewById(R.id.img_more);
        radio1 = (RadioButton) findViewById(R.id.shop0);
        radio2 = (RadioButton) findViewById(R.id.shop1);
        radio3 = (RadioButton) findViewById(R.id.shop2);


        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout); //刷新控件
        listView = (ListView) this.findViewById(R.id.shop_list_view);                          //列表控件


        // These calls rely on the views found above. initRadioButtonTextColor reads flag, which
        // still holds its default "0" at this point in onCreate.
        initSwipeRefreshLayout();
        setGroupEvent();
        initRadioButtonTextColor();
        solveScrollConflict();
    }

    public void initMyData() {
        title.setText("购物清单");
        updateStages();
        initAdapterData();

    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
    }

    private void setGroupEvent() {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup groups, int id) {
                // Maps each button to its flag; an unknown id keeps the old flag but still
                // recolors and reloads.
                switch (id) {
                    case R.id.shop0:
                        flag = "0";
                        break;
                    case R.id.shop1:
                        flag = "2";
                        break;
                    case R.id.shop2:
                        flag = "3";
                        break;
                    default:
                        break;
                }

                initRadioButtonTextColor();

                onRefresh();
            }
        });
    }

    private void initRadioButtonTextColor() {
        //设初始颜色
        radio1.setTextColor(0xff9de6ee);
        radio2.setTextColor(0xff9de6ee);
        radio3.setTextColor(0xff9de6ee);

        int flag_int = 0;
        try {
            // A null or non-numeric flag throws here and leaves 0, so the first button is
            // highlighted. A numeric flag such as "1" matches no case and leaves all three dimmed.
            flag_int = Integer.parseInt(flag);
        } catch (Exception ignored) {

        }
        //设置当前颜色
        switch (flag_int) {
            case 0:
                radio1.setTextColor(0xffffffff);
                break;
            case 2:
                radio2.setTextColor(0xffffffff);
                break;
            case 3:
                radio3.setTextColor(0xffffffff);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.info_states:
                // Toggles the stage picker and swaps the arrow image to match its new visibility.
                if (group.getVisibility() == View.VISIBLE) {
                    group.setVisibility(View.GONE);
                    imgMore.setBackgroundResource(R.drawable.more3x);
                } else {
                    group.setVisibility(View.VISIBLE);
                    imgMore.setBackgroundResource(R.drawable.more_state_2);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Shows the spinner also when the refresh is started by code rather than by a pull
        // gesture.
        swipeRefreshLayout.setRefreshing(true);

        if (requestQueue == null) {
            // Built once on the application context and reused by later refreshes until onDestroy
            // stops it.
            requestQueue = Volley.newRequestQueue(getApplicationContext());//初始化一个请求队列
        }
        final int seq = ++requestSeq;

        String url = AppConfig.getHostUrl(MOD, ACT);
        Map<String, String> map = new HashMap<String, String>();
        map.put("flag", flag);
        Log.d("metaUrl", url);
        final Gson gson = new Gson();
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {//成功后
                // Example: switching quickly from flag "0" to "2" sends requests 1 and 2. Reply 1
                // arrives with seq 1 while requestSeq is 2 and is dropped, leaving the spinner on
                // until reply 2 is handled. Every flag change goes through onRefresh, so a reply
                // that passes here was requested with the current flag and is cached under the
                // right key.
                if (seq != requestSeq) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                shopType = gson.fromJson(response.toString(), ShopType.class);
                initMyData();
                ShoppingCartData cartData = new ShoppingCartData();
                cartData.saveShopType(shopType, flag);
                Log.d("metaData", gson.toJson(shopType));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {//错误
                // A failed load keeps whatever list is already shown.
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(getApplicationContext(), "加载失败，请重试");
            }
        }, map);
        requestQueue.add(request);
    }

    public void initAdapterData() {
        ShoppingCartData cartData = new ShoppingCartData();

        // The adapter is created once; later calls hand it the newly parsed ShopType and redraw
        // the existing ListView.
        if (adapter == null) {
            adapter = new ShopAdapter(this, shopType);
            listView.setAdapter(adapter);
        } else {
            adapter.setShopType(shopType);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 解决刷新的时候滑动冲突
     */
    private void solveScrollConflict() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当显示第一项且第一条的top是最初的位置的时候，设置是否有效
                boolean enable = true;
                // With no rows laid out the check is skipped and refresh stays enabled. Example:
                // position 0 is visible but its top is at -40, so enable is false and a downward
                // drag scrolls the list instead of refreshing.
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });
    }
}
