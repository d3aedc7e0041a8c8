package com.calladex.meta.baseclass;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calladex.meta.background.interfaces.UpdateListenter;
import com.calladex.meta.metamodel.MetaObject;

/**
 * Base of the fragments shown inside a MetaAbstractActivity. The view comes from getLayoutId and
 * is set up in the order initView, initData, initListener. When a subclass assigns listview, the
 * list's pull callbacks come to this fragment's onRefresh and onLoadMore.
 */
public abstract class MetaAbstractFragment extends Fragment implements UpdateListenter {

	public MetaAbstractActivity abstractActivity;
	public MetaAbstractAdapter adapter;
	public MetaAbstractListview listview;
	public View view;

	/**
	 * Reads what the fragment was given (arguments), before any view exists.
	 */
	public abstract void initIntentData();

	public abstract int getLayoutId();

	public abstract void initView();

	public abstract void initData(Bundle savedInstanceState);

	public abstract void initListener();

	public abstract void getRefresh(MetaObject metaObject);

	/**
	 * Receives the results the hosting activity loaded while this fragment is its current one.
	 */
	public abstract void getLoadDatas(MetaObject metaObject);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		abstractActivity = (MetaAbstractActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIntentData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(getLayoutId(), container, false);
		initView();
		initData(savedInstanceState);
		initListener();
		if (listview != null) {
			listview.setXListViewListener(this);
		}
		return view;
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.onDestroy();
		}
		if (listview != null) {
			listview.onDestroy();
		}
	}
}
