/*
 * Fragment that lists the records for one stage in a StretchedListView through Illadapter.
 * setState must run before initData, because the adapter takes the stage when it is built there.
 * onActivityResult reloads the adapter's data.
 */
package com.calladex.meta.medicalHistory.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractFragment;
import com.calladex.meta.medicalHistory.adapter.Illadapter;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.view.StretchedListView;

public class IllsItem extends MetaAbstractFragment {
	private StretchedListView listView;
	/**
	 * Stage this fragment lists; MetaIllList sets 0, 2 or 3, and onActivityResult also matches
	 * this value as a request code.
	 */
	private int state;

	public void setState(int state) {
		this.state = state;
	}



	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.illsitem;
	}

	@Override
	public void initView() {
		listView = (StretchedListView) findViewById(R.id.illcontent);
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Builds the adapter for this stage and starts its data load right after binding it to the
		// list.
		adapter = new Illadapter(getActivity().getLayoutInflater(),state);
		listView.setAdapter(adapter);
		((Illadapter) adapter).startinitDatas();
	}

	@Override
	public void initListener() {
	}

	@Override
	public void getRefresh(MetaObject metaObject) {
	}

	@Override
	public void getLoadDatas(MetaObject metaObject) {
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MetaAbstractFragment", "resultCode"+resultCode);
		// Reloads when the request code equals this fragment's stage, or after a record was added.
		if (requestCode == state || requestCode == MetaIllList.REQUEST_ADD) {
			if (adapter!= null) {
				((Illadapter) adapter).startinitDatas();
			}
		}
		
	}
}
