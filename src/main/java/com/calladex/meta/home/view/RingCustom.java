/*
 * Activity where the user types custom text. When the back image is tapped with non-blank input,
 * it returns the trimmed text as the "notes" extra with result code -1 (Activity.RESULT_OK) and
 * then finishes. Its refresh and load hooks are empty or return null.
 */
package com.calladex.meta.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RingCustom extends MetaAbstractActivity {
	private EditText editText;
	private TextView title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// Blank or whitespace-only input sets no result, so the caller receives the default
			// cancelled result.
			if(editText.getEditableText().toString().trim().length()>0)
			{
				Intent intent=new Intent();
				intent.putExtra("notes", editText.getEditableText().toString().trim());
				setResult(-1, intent);
			}
			finish();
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
		return R.layout.ringcustom;
	}

	@Override
	public void initView() {
		editText = (EditText) findViewById(R.id.edContents);
		title=(TextView) findViewById(R.id.title);

	}



	@Override
	public void initData(Bundle savedInstanceState) {
		// The title view from initView must already be bound here.
		title.setText("自定义文案");

	}


	/**
	 * No remote data is loaded for this screen; this hook and the next two return null.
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
