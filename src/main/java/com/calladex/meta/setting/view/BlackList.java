/*
 * Lists the user's blacklist page by page through the base activity's refresh and load-more cycle,
 * fetching each page with getapiUsers().getBlacklist. Refresh reloads page 1 and hands it to the
 * adapter's updateDatas, while load more fetches the page held in page and passes it to
 * addFooterDatas. page is the only state the two paths share.
 */
package com.calladex.meta.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.PersonModel;
import com.calladex.meta.setting.adapter.BlackListAdapter;
import com.calladex.meta.view.MetaListview;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BlackList extends MetaAbstractActivity {
    private TextView title;
    private TextView nodatas;
    /**
     * Next page for loadData. It starts at 1, so a load before any refresh fetches page 1.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.blacklist;
    }

    @Override
    public void initView() {
        listview = (MetaListview) findViewById(R.id.blacklist);
        title = (TextView) findViewById(R.id.title);
        nodatas = (TextView) findViewById(R.id.nodatas);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        title.setText("黑名单列表");
        adapter = new BlackListAdapter(getLayoutInflater());
        listview.setAdapter(adapter);
        // The first list comes from this refresh; the no-argument initData() returns null and adds
        // nothing.
        startRefresh();
    }

    @Override
    public MetaObject refresh() throws ClientProtocolException, IOException, Exception {
        // Refresh always fetches page 1 and points the page counter at page 2.
        MetaObject result = MetaComperApplication.getapiUsers().getBlacklist(1);
        page = 2;
        return result;
    }

    @Override
    public void getRefresh(MetaObject objectMeta) {
        super.getRefresh(objectMeta);
        // objectMeta is cast to PersonModel, so refresh must return that type. A total of zero
        // swaps the list for the empty text, and the adapter is still given the result.
        if (((PersonModel) objectMeta).getTotalRows() == 0) {
            listview.setVisibility(View.GONE);
            nodatas.setVisibility(View.VISIBLE);
        }
        adapter.updateDatas((PersonModel) objectMeta);

    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }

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
    public void onRefresh() {
        startRefresh();
    }

    @Override
    public MetaObject loadData() throws ClientProtocolException, IOException, Exception {
        // Requests the current page, then advances the counter only if the request succeeded. With
        // page 3, page 3 is fetched and page becomes 4.
        MetaObject result = MetaComperApplication.getapiUsers().getBlacklist(page);
        page++;
        return result;
    }

    @Override
    public void getLoadData(MetaObject objectMeta) {
        super.getLoadData(objectMeta);
        // Appends the loaded page through addFooterDatas instead of replacing the shown data.
        adapter.addFooterDatas((PersonModel) objectMeta);
    }

    @Override
    public void onLoadMore() {
        startLoadData();
    }
}
