/*
 * Runs a keyword search and shows paged results, handled only for posts, when the Intent's type
 * extra is 1006. MySearchView calls doSearch, which stores the key and starts a refresh. refresh()
 * asks the circles API for page 1 and getRefresh() fills the adapter, while load more fetches the
 * following page through loadData() and getLoadData() appends it. Pull-to-load is switched on only
 * after a search returns rows, and off again when a search or a page comes back empty.
 */
package com.calladex.meta.other;

import android.os.Bundle;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAbstractListview;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MySearchView;
import com.calladex.meta.world.adapter.SearchPostAdapter;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SearchActivity extends MetaAbstractActivity implements MySearchView.SearchListener {
    private SearchPostAdapter postAdater;
    private MySearchView searchView;
    /**
     * Set once from the Intent and -1 when the extra is absent; any value other than 1006 leaves
     * the list without an adapter and makes every fetch return null.
     */
    private int type;
    private MetaApi.ApiCircles apiCircle;
    /**
     * Null until the first doSearch; each refresh sends whatever key is stored at that moment.
     */
    private String key;
    /**
     * page is 1-based. Refresh resets it to 1, and each load more increments it once the
     * request succeeds.
     */
    int page = 1;

    @Override public void onClick(View v) {

    }

    @Override public void onRefresh() {
        startRefresh();
    }

    @Override public void onLoadMore() {
        startLoadData();
    }

    @Override public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override public void initView() {
        searchView = (MySearchView) findViewById(R.id.search);
        listview = (MetaAbstractListview) findViewById(R.id.lv_search_result);
        searchView.setOnSearchListener(this);

    }

    @Override public void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", -1);
        switch (type) {
            case 1006:
                if (postAdater == null) {
                    postAdater = new SearchPostAdapter(getLayoutInflater());
                }
                listview.setAdapter(postAdater);
                // Load more stays off until a search returns results.
                listview.setPullLoadEnable(false);
                break;
        }
    }

    @Override public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception {
        page = 1;
        MetaAdapterObject object = null;

        switch (type) {
            case 1006:
                // The API object is fetched lazily and then reused by later refreshes and loads.
                if(apiCircle == null){
                    apiCircle = MetaComperApplication.getApiCircles();
                }
                object = apiCircle.searchPost(key,page);
                break;
        }
        return object;
    }

    @Override public void getRefresh(MetaObject objectMeta) {
        super.getRefresh(objectMeta);
        MetaAdapterObject result = (MetaAdapterObject) objectMeta;
        switch (type) {
            case 1006:
                // A null result and an empty list both count as no match: pull-to-load is turned
                // off and a no-results toast is shown, but rows already in the adapter are not
                // cleared.
                if(result != null && result.listdate.size() > 0){
                    postAdater.updateDatas(result);
                    listview.setPullLoadEnable(true);
                }else{
                    listview.setPullLoadEnable(false);
                    ToastUtil.showToast("查无结果");
                }
                break;
        }
    }

    @Override public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {
        // After a refresh, the first load more asks for page 2. page only advances when that
        // request does not throw, and still advances when it comes back empty.
        int nextPage = page + 1;
        MetaAdapterObject object = null;
        switch (type) {
            case 1006:
                if(apiCircle == null){
                    apiCircle = MetaComperApplication.getApiCircles();
                }
                object = apiCircle.searchPost(key,nextPage);
                break;
        }
        // For example, refresh sets page to 1, the first load more fetches and stores 2, and the
        // second fetches and stores 3.
        page = nextPage;
        return object;
    }

    @Override public void getLoadData(MetaObject objectMeta) {
        super.getLoadData(objectMeta);
        MetaAdapterObject result = (MetaAdapterObject) objectMeta;
        switch (type) {
            case 1006:
                // Unlike getRefresh, this also guards against a null listdate before appending.
                if(result != null && result.listdate != null && result.listdate.size() > 0){
                    postAdater.addFooterDatas(result);
                }else{
                    ToastUtil.showToast("暂无更多");
                    // Further pages stay off until a later search returns rows and re-enables
                    // loading.
                    listview.setPullLoadEnable(false);
                }
                break;
        }
    }

    @Override public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }

    @Override public void doSearch(String key) {
        // The key is stored before startRefresh because refresh() reads this field rather than
        // taking it as an argument.
        this.key = key;
        startRefresh();
    }

    @Override public void doCancel() {
        // Cancelling the search closes the whole screen.
        finish();
    }
}
