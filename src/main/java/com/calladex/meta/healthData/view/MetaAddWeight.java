/*
 * Screen for entering a weight. The confirm button checks that the text is a positive number
 * before calling startRefresh. refresh posts the trimmed text through the shared weight API
 * client, and getRefresh reads the JSON reply's status to close the screen with RESULT_OK or show
 * the server's msg.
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

public class MetaAddWeight extends MetaAbstractActivity {
	private EditText addWeight;
	private ImageView right;
	private TextView title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back returns RESULT_OK as well, so the result code alone does not tell the caller
		// whether a weight was saved.
		case R.id.img_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.img_right:
			if (addWeight == null
					|| addWeight.getEditableText().toString().length() <= 0)
				ToastUtil.show(getApplicationContext(), "体重是必填项");
			else {
				// parseFloat ignores surrounding whitespace. Text that is not a number, such as
				// "abc", throws and lands in the catch, which also traps exceptions from
				// startRefresh.
				try {
					float temp = Float.parseFloat(addWeight.getEditableText()
							.toString());
					// The negated test rejects NaN as well as 0 and negatives: "0" and "-2" show
					// the error toast, while "55.5" passes. No upper limit is checked.
					if (!(temp > 0)) {
						ToastUtil.show(getApplicationContext(), "输入的数据有误");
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
		return R.layout.metaaddweight;
	}

	@Override
	public void initView() {
		addWeight = (EditText) findViewById(R.id.addweight);
		right = (ImageView) findViewById(R.id.img_right);
		title = (TextView) findViewById(R.id.title);
		title.setText("录入体重");
		right.setImageResource(R.drawable.ok);
		right.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return MetaComperApplication
				.getApiWeights()
				.addWeight(addWeight.getEditableText().toString().trim());
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		Log.d("MetaAbstractActivity", "objectMeta=" + objectMeta.getJson());
		if (objectMeta.getJson() != null) {
			try {
				JSONObject jsonObject = new JSONObject(objectMeta.getJson());
				// Without a status key nothing happens and the screen stays open. Status 1
				// finishes with RESULT_OK, and anything else shows msg. A JSON parse failure is
				// only printed.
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

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

}
