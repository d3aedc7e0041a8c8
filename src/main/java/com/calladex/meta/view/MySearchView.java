/*
 * A search bar that inflates search_ilayout into itself and forwards queries to a SearchListener.
 * Each constructor inflates and wires the views. The keyboard's search key submits the trimmed
 * text, and typing toggles the clear icon and, with live search enabled through
 * setIsSearchOnTextChanged, searches on every change. The cancel button clears the field and calls
 * doCancel. The listener is read when each event fires, so it may be set after construction.
 */
package com.calladex.meta.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;

/**
 * 自定义搜索框
 *            <p>
 *            构造方法用于代码中创建。从XML中装载必须使用两个参数的。
 *            </p>
 */
@SuppressLint("NewApi")
public class MySearchView extends LinearLayout
{

	private EditText etSearch;
	private Button btnCancel;
	private ImageView ivDel;
	private LayoutInflater infalter;
	private SearchListener searchListener;
	private boolean searchOnTextChanged = false;

	/**
	 * 构造方法
	 * 
	 */
	public MySearchView(Context context)
	{
		super(context);
		infalter = LayoutInflater.from(context);
		initView();
	}

	public MySearchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		infalter = LayoutInflater.from(context);
		initView();
	}

	public MySearchView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		infalter = LayoutInflater.from(context);
		initView();
	}

	/**
	 * 初始化View
	 * 
	 */
	public void initView()
	{
		infalter.inflate(R.layout.search_ilayout, this, true);// 创建后直接实例化对象，代码写在这个类中
		etSearch = (EditText) findViewById(R.id.et_search);
		SociaxUIUtils.hideSoftKeyboard(infalter.getContext(), etSearch);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		ivDel = (ImageView) findViewById(R.id.iv_del);
		// 删除按钮
		ivDel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				etSearch.setText("");
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The handler returns true for every action, so no IME action falls through to
				// default handling; an empty trimmed query only shows a toast.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					String key = etSearch.getText().toString().trim();
					if (key == null || key.length() == 0)
					{
						ToastUtil.showToast("请输入关键字");
					}
					else
					{
						SociaxUIUtils.hideSoftKeyboard(infalter.getContext(), etSearch);
						if (searchListener != null)
							searchListener.doSearch(key);
					}
				}
				return true;
			}
		});

		etSearch.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String key = etSearch.getText().toString().trim();
				// Reads the whole field rather than the changed span, so whitespace-only text
				// counts as empty and hides the clear icon.
				if (key.length() > 0)
				{
					ivDel.setVisibility(View.VISIBLE);
				}
				else
				{
					ivDel.setVisibility(View.GONE);
				}
				// Unlike the keyboard path, live search also fires with an empty key, for example
				// doSearch("") after the clear icon is tapped.
				if(searchOnTextChanged)
				{

					if (searchListener != null)
					{
						searchListener.doSearch(key);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SociaxUIUtils.hideSoftKeyboard(infalter.getContext(), etSearch);
				// Clearing the text runs onTextChanged first, so with live search on, the listener
				// gets doSearch("") before doCancel.
				etSearch.setText("");
				if (searchListener != null)
					searchListener.doCancel();
			}
		});
	}

	public void setIsSearchOnTextChanged(boolean isSearch)
	{
		this.searchOnTextChanged = isSearch;
	}

	public void setOnSearchListener(SearchListener mSearchListener)
	{
		this.searchListener = mSearchListener;
	}

	public interface SearchListener
	{
		void doSearch(String key);

		void doCancel();
	}
}
