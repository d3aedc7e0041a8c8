/*
 * Screen for entering one fetal heart value. The confirm button checks the text before calling
 * startRefresh. refresh sends the trimmed text through the shared fetal API client, and getRefresh
 * reads the JSON reply's status to close the screen or show the server's message.
 */
package com.calladex.meta.healthData.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.ToastUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaAddFetal extends MetaAbstractActivity {
	private EditText addfetal;
	private ImageView right;
	private TextView title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back also returns RESULT_OK, so the caller gets the same result code whether or not a
		// value was saved.
		case R.id.img_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.img_right:
			if (addfetal == null
					|| addfetal.getEditableText().toString().length() <= 0)
				ToastUtil.show(getApplicationContext(), "胎心是必填项");
			else {
				// Float.parseFloat ignores surrounding whitespace, so " 120 " passes. "abc" throws
				// and shows the input-error toast, and this catch also covers anything
				// startRefresh throws.
				try {
					float temp = Float.parseFloat(addfetal.getEditableText()
							.toString());
					// The negated in-range test also rejects NaN, for which both comparisons are
					// false. 1200 or -5 show the range toast, while 0 and 1000 pass.
					if(!(temp<=1000&&temp>=0)){
						ToastUtil.show(getApplicationContext(),
								"输入数据的有效范围是0-1000");
						return;
					}
					startRefresh();
				} catch (Exception e) {
					ToastUtil.show(getApplicationContext(), "输入有误");
				}
			}
			break;
		default:
			break;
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
		return R.layout.metaaddfetal;
	}

	@Override
	public void initView() {
		addfetal = (EditText) findViewById(R.id.addfetal);
		right = (ImageView) findViewById(R.id.img_right);
		title = (TextView) findViewById(R.id.title);
		title.setText("录入胎心");
		right.setImageResource(R.drawable.ok);
		right.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public MetaObject refresh() {
		return MetaComperApplication
				.getApiFetals()
				.addFetal(addfetal.getEditableText().toString().trim());
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		Log.d("MetaAbstractActivity", "objectMeta=" + objectMeta.getJson());
		if (objectMeta.getJson() != null) {
			try {
				JSONObject jsonObject = new JSONObject(objectMeta.getJson());
				// A reply without a status key is ignored and the screen stays open. Status 1
				// closes it with RESULT_OK, and any other status shows the msg field. Unparseable
				// JSON only prints its stack trace.
				if (jsonObject.has("status")) {
					if (jsonObject.getInt("status") == 1) {
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.show(this, jsonObject.getString("msg"));
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

}
