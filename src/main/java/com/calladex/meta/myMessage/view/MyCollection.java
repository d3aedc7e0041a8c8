/*
 * Lists the signed-in user's saved items in a SwipeListView backed by MyCollectionAdapter, with
 * pull-to-refresh and load-more paging. refresh fetches page 1 and getRefresh replaces the rows.
 * loadData fetches the next page and getLoadData appends it. totalRows is shared state: it starts
 * at the server's total on each refresh and drops by one for each row removed, whether by a swipe
 * in the adapter or by a result from a detail screen. The title shows this count.
 */
package com.calladex.meta.myMessage.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.HospitalModel;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.MyCollectModle;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.myMessage.adapter.CollectionRecyclerAdapter;
import com.calladex.meta.myMessage.adapter.MyCollectionAdapter;
import com.calladex.meta.utils.DensityUtil;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.SwipeListView;
import com.calladex.meta.view.pulltoloadview.PullToLoadView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollection extends MetaAbstractActivity {
    private TextView mtitle,nodata;
    private PullToLoadView pullCollect;
    private RecyclerView recyclerCollect;
    private CollectionRecyclerAdapter mAdapter;
    private RequestQueue requestQueue;
    /**
     * The last page fetched. refresh resets it to 1 and loadData raises it after each successful
     * request.
     */
    private int page=1;
    /**
     * The count shown in the title, in the form "我的收藏(n)".
     */
    private int totalRows=0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "MyCollect");
    }
    @Override
    public void onRefresh() {
        Log.d("MetaAbstractActivity", "onRefresh");
        startRefresh();
    }

    @Override
    public void onLoadMore() {
        Log.d("MetaAbstractActivity", "onLoadMore");
        startLoadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mycollection;
    }

    @Override
    public void initView() {
        // listview and adapter are inherited fields; listview must be a SwipeListView for the
        // casts in this class and in the adapter.
        listview=(SwipeListView)findViewById(R.id.collection_my);
        mtitle=(TextView)findViewById(R.id.title);
        nodata=(TextView)findViewById(R.id.nodatas);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
     mtitle.setText("我的收藏");
        adapter=new MyCollectionAdapter(getLayoutInflater());
        listview.setAdapter(adapter);
        ((SwipeListView)listview).setSwipeOffsetLeft(getWindowManager()
                .getDefaultDisplay().getWidth() - DensityUtil.getRawSize(
                getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP, 84));
       startRefresh();
    }

    /**
     * A Volley-based page fetch: signed-out users only get the pull indicator stopped. Otherwise
     * page is posted, and page 1 or lower replaces the list while later pages append.
     */
    private void getCollectList(){
        if(!Token.getInstance().isHasLogin()){
            pullCollect.setComplete();
        }else{
            // The queue is created once and reused for later requests.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            String url = AppConfig.getHostUrl("Repository","getArticle");
            Map<String, String> map = new HashMap<String, String>();
            map.put("page",""+page);
            Gson gson =new Gson();
            NormalPostRequest postRequest = new NormalPostRequest(url,
                    new Response.Listener<JSONObject>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onResponse(JSONObject response) {
                            // The whole response is parsed into one MyCollectModle, which is then
                            // handed to the same getRefresh or getLoadData used by the synchronous
                            // path.
                            MyCollectModle collection=new MyCollectModle(response);
                            if (page<=1) {
                                getRefresh(collection);
                            } else {
                                getLoadData(collection);
                            }
                            pullCollect.setComplete();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtil.show(getApplicationContext(), "加载失败，请重试");
                            pullCollect.setComplete();
                        }
                    }, map);
            requestQueue.add(postRequest);
        }
    }
    @Override
    public MetaObject refresh() throws ClientProtocolException, JSONException,
            IOException, Exception {
        // The page is reset before the fetch, so a following load-more asks for page 2.
        page=1;
        // The cast only holds if getCollectLists returns a MyCollectModle.
        return (MyCollectModle)MetaComperApplication.getApiMembers().getCollectLists(page);
    }
    @Override
    public void getRefresh(MetaObject objectMeta) {
        super.getRefresh(objectMeta);
        adapter.updateDatas((MyCollectModle)objectMeta);
        // The server's total replaces any locally lowered count.
        totalRows=((MyCollectModle)objectMeta).getTotalRows();
        mtitle.setText("我的收藏("+totalRows+")");
        // With zero rows, the empty-state text replaces the list.
        if(totalRows==0){
            nodata.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter after a swipe removal. The count is decremented before display, so 5
     * becomes 4. The null check covers calls made before initView has run.
     */
    public void updateTitle(){
        if(mtitle!=null)
        mtitle.setText("我的收藏("+(--totalRows)+")");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1026 is the request code the adapter uses for all three detail screens.
        if (requestCode == 1026) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A missing position defaults to -1 and is ignored.
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        // The row is removed only when the detail screen reports the item is no
                        // longer collected: tz.isFav() false, hospital isHasCollect() false, or
                        // isWikiCollect false (sent as a boolean). A missing flag keeps the row.
                        if (data.hasExtra("tz")) {
                            TZModle tz = (TZModle) data
                                    .getSerializableExtra("tz");
                            if (!tz.isFav()){
                                adapter.delItem(position);
                                mtitle.setText("我的收藏("+(--totalRows)+")");
                            }
                        }else if (data.hasExtra("hospital")) {
                            HospitalModel hos=(HospitalModel) data.getSerializableExtra("hospital");
                            if (!hos.isHasCollect()) {
                                adapter.delItem(position);
                                mtitle.setText("我的收藏("+(--totalRows)+")");
                            }
                        } else if (data.hasExtra("isWikiCollect")) {
                            int isCollect = data.getBooleanExtra("isWikiCollect", true) ? 1 : 0;
                            if (isCollect==0) {
                                adapter.delItem(position);
                                mtitle.setText("我的收藏("+(--totalRows)+")");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void getLoadData(MetaObject objectMeta) {
        super.getLoadData(objectMeta);
        // The page is appended below the current rows; existing rows are kept.
        adapter.addFooterDatas((MyCollectModle)objectMeta);
    }
    @Override
    public MetaObject loadData() throws ClientProtocolException, JSONException,
            IOException, Exception {
        // After a refresh, the first load-more requests page 2. The page only advances when the
        // request does not throw.
        MetaObject result = MetaComperApplication.getApiMembers().getCollectLists(page + 1);
        page++;
        return result;
    }

    /**
     * Returns null; the first load goes through startRefresh and refresh instead.
     */
    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException,
            IOException, Exception {
        return null;
    }



}
