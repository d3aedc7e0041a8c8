/*
 * Activity that shows temperature readings: a summary of the latest reading (temperature, time,
 * hint) and a Recentdata chart, with a button that swaps between the chart and the summary layout.
 * Loading starts in onCreate behind a LoadingView, and a refresh starts on every onResume.
 * loadData asks the application's temperature API for current readings, and getLoadData parses a
 * result as a JSON array into the chart. refresh fetches today's data, and getRefresh parses a
 * result as one JSON object into the summary fields. getRefresh also keeps that object in
 * blutoothmodle for the edit screen.
 */
package com.calladex.meta.background.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZYBlutoothDateView extends MetaAbstractActivity {
    protected static final String TAG = "BlutoothDateView";

    private LinearLayout layout;
    private Recentdata bluetoothView;
    private TextView cht;
    private TextView chw;
    private TextView title;
    private Blutoothmodle blutoothmodle;
    /**
     * Request code for the add-entry screen opened from onClick.
     */
    private int RESULT_CHANGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cht = (TextView) findViewById(R.id.changetimes);
        chw = (TextView) findViewById(R.id.changewendu);
        layout = (LinearLayout) findViewById(R.id.content);
        bluetoothView = (Recentdata) findViewById(R.id.bluView2);
        title = (TextView) findViewById(R.id.wendutitle);
        // The loading view is looked up by a numeric id and shown over the content layout until
        // getLoadData hides it.
        loadingView = (LoadingView) findViewById(8808);
        loadingView.show(layout);
        startLoadData();
    }

    private LoadingView loadingView;

    @Override
    protected void onResume() {
        super.onResume();
        startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_CHANGE) {
            if (data != null) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Built before the switch so the two edit buttons can pass the last refreshed record; it
        // carries no extra until a getRefresh call has succeeded.
        Intent inintent = new Intent(this, EditingInterface.class);
        if (blutoothmodle != null) {
            inintent.putExtra("blutoothmodle", blutoothmodle);
        }
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.changewendu:
            case R.id.changetimes:
                startActivity(inintent);
                break;
            // A new entry starts with no record and returns its result under RESULT_CHANGE.
            case R.id.adddate:
                Intent intent = new Intent(ZYBlutoothDateView.this,
                        EditingInterface.class);
                startActivityForResult(intent, RESULT_CHANGE);
                break;
            case R.id.buttt:
                // Each click flips both views, so the chart and the content layout take turns
                // being shown.
                if (bluetoothView.getVisibility() == View.GONE) {
                    bluetoothView.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                } else {
                    bluetoothView.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.blutoothdateview;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException,
            IOException, Exception {
        return null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void getLoadData(MetaObject objectMeta) {
        super.getLoadData(objectMeta);
        try {
            // The response must be a JSON array; on a parse error the chart is left unchanged, but
            // the loading view is still hidden below.
            bluetoothView.updateList(Blutoothmodle
                    .parJson(new JSONArray(objectMeta.getJson())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingView.hide(layout);
    }

    @Override
    public MetaObject refresh() throws ClientProtocolException, JSONException,
            IOException, Exception {
        MetaComperApplication mca = (MetaComperApplication) getApplication();
        return mca.getApiTemperature().getTodayDatas();
    }

    @Override
    public void getRefresh(MetaObject objectMeta) {
        super.getRefresh(objectMeta);
        try {
            // If parsing throws, the assignment is skipped, so the previous record and the text it
            // filled in remain.
            blutoothmodle = new Blutoothmodle(new JSONObject(objectMeta.getJson()));
            Log.d(TAG, "blutoothmodle=" + blutoothmodle.toString());
            chw.setText(blutoothmodle.getTiwen() + "°C");
            cht.setText(blutoothmodle.getCtime());
            title.setText(blutoothmodle.getTishi());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public MetaObject loadData() throws ClientProtocolException, JSONException,
            IOException, Exception {
        MetaComperApplication mca = (MetaComperApplication) getApplication();
        return mca.getApiTemperature().getCurrentDatas();
    }
}
