/*
 * Runs a search screen with two list modes on the same MetaListview. History mode reads earlier
 * keywords from a content provider into SearchResults. Result mode fetches pages from the API
 * repository into WikiSearchDetailAdapter. initData picks CONTENT_URI from the "search_type" extra
 * and loads the history. Typing re-filters the history. A keyboard search or the search button
 * calls searchKey, which records the keyword and calls startRefresh. refresh and loadData fetch
 * pages, and getRefresh and getLoadData show them.
 */
package com.calladex.meta.wiki.view;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.ArticleModle;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.utils.UnitSociax;
import com.calladex.meta.view.MetaListview;
import com.calladex.meta.wiki.adapter.SearchResults;
import com.calladex.meta.wiki.adapter.WikiSearchDetailAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 
 * @Description 百科搜索
 */
public class KnowlegdeSerach extends MetaAbstractActivity {
	
	protected static final String TAG = "KnowlegdeSerach";
	private EditText mSerachkey;
	
	private SearchResults searchResults;
	private FrameLayout layout_delete;
	/**
	 * Only the "serachkey" column is read back, by updateData.
	 */
	private static final String[] PROJECTION_FROM = new String[] { "_id",
			"serachkey", "serachtimes", "serachcounts" };

	/**
	 * Assigned in initData from search_type. Every history query, insert, update and delete goes
	 * through it, so it must be set before any of them run.
	 */
	public Uri CONTENT_URI;

	private ImageView ivDelete;

	/**
	 * Blocks a second keyboard search while searchKey runs. It is reset to true at the end of
	 * every search action, including the empty-keyword case.
	 */
	public AtomicBoolean isSql = new AtomicBoolean(true);
	
	
	
	/*百科搜索适配器*/
	private WikiSearchDetailAdapter wikiAdapter;
	
	
	/**记录搜索内容**/
	private String Search_key;
	
	/**记录搜索首页1**/
	int page = 1;
	
	/**
	 * Set from the intent. 0 and 2 both use the knowledge-search history, but 2 skips recording
	 * keywords in searchKey; 1 uses hospital history and 3 uses friend history.
	 */
	private int search_type = 0;
	
	public Uri CONTENT_URI_KNOWLEDGESERCH = Uri
			.parse("content://com.calladex.mami.db.comperProvider/knowledgeserach");
	public Uri CONTENT_URI_HOSPITIAL = Uri
			.parse("content://com.calladex.mami.db.comperProvider/hospitalserach");
	public Uri CONTENT_URI_FRIENDSEARCH = Uri
			.parse("content://com.calladex.mami.db.comperProvider/friendsserach");
	/**
	 * Used while typing. The key is wrapped in %, so typing "ab" matches a stored "xabc".
	 */
	private String selection_LIKE = "serachkey LIKE ? AND uid = ?";
	private String selection = "serachkey = ? AND uid = ?";
	/**
	 * Passed as the sortOrder argument of startQuery, so the newest searches come first.
	 */
	private String limit = "serachtimes DESC ";
	private String selection_del = "uid = ?";
	/**
	 * One buffer, refilled by updateData and bound to SearchResults each time.
	 */
	private List<String> mMapList = new ArrayList<String>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.known_search:
			if (Search_key != null && Search_key.trim().length() > 0) {
				searchKey(Search_key);
			} else {
				Toast.makeText(getApplicationContext(), "关键字不可以为空！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button_cancel:
			finish();
			break;
		case R.id.delete:
		case R.id.button_delete:
			// No selection is given, so this removes every row at CONTENT_URI. clearDates then
			// empties the shown list to match.
			getContentResolver().delete(CONTENT_URI, null, null);
			searchResults.clearDates();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SociaxUIUtils.hideSoftKeyboard(this, mSerachkey);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Runs the LIKE query off the main thread. If a history adapter already exists it is refilled;
	 * otherwise one is created only when the cursor is non-null. In both cases the cursor is
	 * closed.
	 */
	public void updataSerachList(String serachKey, String uid) {
		new AsyncQueryHandler(this.getContentResolver()) {

			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				if (searchResults != null) {
					updateData(cursor);
					searchResults.bindData(mMapList);
					listview.invalidate();
					searchResults.notifyDataSetChanged();
				} else {
					if (cursor != null) {
						searchResults = new SearchResults(
								KnowlegdeSerach.this,search_type);
						
						updateData(cursor);
						searchResults.bindData(mMapList);
						listview.setAdapter(searchResults); 

						// Leaves result mode, so onRefresh and onLoadMore do nothing while history
						// is shown.
						isSearching = false;
						listview.setPullLoadEnable(false);
						searchResults.notifyDataSetChanged();
					}
				}
				if (cursor != null)
					cursor.close();
			}

		}.startQuery(0, null, CONTENT_URI, PROJECTION_FROM, selection_LIKE,
				new String[] { "%" + serachKey + "%", uid }, limit);
	}

	/**
	 * Walks the cursor from its current position. When no rows are found it hides the delete panel
	 * but never re-shows it; onTextChanged does that.
	 */
	public void updateData(Cursor cursor) {
		mMapList.clear();
		while (cursor.moveToNext()) {
			mMapList.add(cursor.getString(cursor.getColumnIndex("serachkey")));
		}
		if (mMapList.size() == 0) {
			findViewById(R.id.delete).setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key code 4 is Android's KEYCODE_BACK. finish runs for the down and the up event alike,
		// before normal dispatch continues.
		if (event.getKeyCode() == 4) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Switches the list to an emptied result adapter first, so old results are not shown while the
	 * new request runs.
	 */
	public void searchKey(String key) {
		Search_key = key;
		layout_delete.setVisibility(View.GONE);
		
		wikiAdapter.clear();
		listview.setAdapter(wikiAdapter);
		
		if(search_type != 2){
			// Records the keyword in history. An exact-match query finds an existing row to update
			// with a new time and serachcounts 2; otherwise a new row is inserted with
			// serachcounts 0. The uid is always 0.
			new AsyncQueryHandler(getContentResolver()) {
				@Override
				protected void onQueryComplete(int token, Object cookie,
						Cursor cursor) {
					ContentValues contentValues = new ContentValues();

					contentValues.put("uid", 0);
					contentValues.put("serachkey", Search_key);
					contentValues.put("serachtimes", System.currentTimeMillis());
					if (cursor != null && cursor.getCount() > 0) {
						// 数据库中已有
						contentValues.put("serachcounts", 2);
						new AsyncQueryHandler(getContentResolver()) {
						}.startUpdate(0, null, CONTENT_URI, contentValues,
								"serachkey = ?", new String[] { Search_key });
					} else {
						Log.d(TAG, "");
						contentValues.put("serachcounts", 0);
						new AsyncQueryHandler(getContentResolver()) {
						}.startInsert(0, null, CONTENT_URI, contentValues);
					}
					if (cursor != null)
						cursor.close();
				}
			}.startQuery(0, null, CONTENT_URI, PROJECTION_FROM, "serachkey = ?",
					new String[] { Search_key }, null);
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("key", Search_key);
		
		//执行刷新接口
		startRefresh();
		
	}


	@Override
	public void onRefresh() {
		// Pull-to-refresh only re-fetches once results have been shown.
		if(isSearching)
			startRefresh();
	}

	@Override
	public void onLoadMore() {
		if(isSearching)
			startLoadData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.knowlegdesearch;
	}

	@Override
	public  void initView() {
		mSerachkey = (EditText) findViewById(R.id.serach_key);

		listview=(MetaListview) findViewById(R.id.list_serach);

		layout_delete = (FrameLayout) findViewById(R.id.delete);
		ivDelete = (ImageView) findViewById(R.id.iv_delete_search);
		
	}

	

	@Override
	public void initData(Bundle savedInstanceState) {
		
		// Load-more stays off until getRefresh gets a full page.
		listview.setPullLoadEnable(false);
		
		search_type = getIntent().getIntExtra("search_type", 0);

		wikiAdapter = new WikiSearchDetailAdapter(getLayoutInflater());//百科的适配器

		switch (search_type) {
		case 0:
			CONTENT_URI = CONTENT_URI_KNOWLEDGESERCH;
			break;
		case 1:
			findViewById(R.id.imageView_back).setVisibility(View.VISIBLE);
			CONTENT_URI = CONTENT_URI_HOSPITIAL;
			break;
		case 2:
			CONTENT_URI = CONTENT_URI_KNOWLEDGESERCH;
			break;
		case 3:
			CONTENT_URI = CONTENT_URI_FRIENDSEARCH;
			break;
		}
		
		// Handles the keyboard's search action. The trimmed text becomes the key, and an empty key
		// only shows a toast.
		mSerachkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.d(TAG, "dispatchKeyEvent");
					Search_key = mSerachkey.getEditableText()
							.toString().trim();
					if (Search_key != null && Search_key.trim().length() > 0) {
						if (!isSql.get())
							return true;
						isSql.set(false);
						searchKey(Search_key);
					} else {
						Toast.makeText(getApplicationContext(), "关键字不可以为空！",
								Toast.LENGTH_LONG).show();
					}
					isSql.set(true);
				}
				return true;
			}
		});

		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSerachkey.setText("");
			}
		});

		mSerachkey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit switches the list back to the history adapter and turns off load-more.
				if (searchResults != null)
					listview.setAdapter(searchResults);
				if (layout_delete.getVisibility() == View.GONE) {
					layout_delete.setVisibility(View.VISIBLE);
				}
				listview.setPullLoadEnable(false);
				if (s.length() > 0) {
					ivDelete.setVisibility(View.VISIBLE);
				} else {
					ivDelete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					Search_key = s.toString().trim();
				} else {
					Search_key = "";
				}
				// Re-queries history on every edit. An empty key becomes "%%", which matches every
				// uid "0" row.
				updataSerachList(Search_key, "0");
			}
		});

		// Loads all uid "0" history when the screen opens. The adapter is built only if rows
		// exist; otherwise the delete panel is hidden.
		new AsyncQueryHandler(getContentResolver()) {

			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				if (cursor != null && cursor.getCount() > 0) {
					findViewById(R.id.delete).setVisibility(View.VISIBLE);
					searchResults = new SearchResults(
							KnowlegdeSerach.this,search_type);
					updateData(cursor);
					searchResults.bindData(mMapList);
					listview.setAdapter(searchResults);
					searchResults.notifyDataSetChanged();
					listview.setPullLoadEnable(false);
				} else {
					findViewById(R.id.delete).setVisibility(View.GONE);
				}
				if (cursor != null)
					cursor.close();
			}

		}.startQuery(0, null, CONTENT_URI, PROJECTION_FROM, selection_del,
				new String[] { "0" },  limit);
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// A refresh always restarts at page 1, so loadData continues from there.
		page = 1;
		return MetaComperApplication.getApiRepository().getSearchList(Search_key,
				page);
	}

	/**从点击搜索词直接查询**/
	public void searchReslut(String Search_key) {
		this.Search_key = Search_key;
		mSerachkey.setText(Search_key);
		mSerachkey.setSelection(mSerachkey.length());
		layout_delete.setVisibility(View.GONE);
		
		wikiAdapter.clear();
		listview.setAdapter(wikiAdapter);
		
		UnitSociax.hideSoftKeyboard(getApplicationContext(), mSerachkey);
		
		startRefresh();
		
	}
	
	/**记录是否已经成功获取了数据**/
	private boolean isSearching = false;

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		if (objectMeta != null) {
			SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), mSerachkey);
			ArticleModle modle = (ArticleModle) objectMeta;
			layout_delete.setVisibility(View.GONE);
			wikiAdapter.updateDatas(modle);
			listview.setAdapter(wikiAdapter);
			isSearching = true;
			// Treats exactly 20 items as a full page that may have more after it. For example, 20
			// items turn load-more on, 7 turn it off, and 0 also show the "no results" toast.
			if(modle.listdate != null && modle.listdate.size() == 20)
				listview.setPullLoadEnable(true);
			else {
				listview.setPullLoadEnable(false);
				if(modle.listdate == null || modle.listdate.size() == 0)
					ToastUtil.showToast("暂无搜索结果");
			}
		}

	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Asks for the page after the current one and increments only after the call returns. If
		// getSearchList throws, page stays put and the same page is retried, e.g. page 1 requests
		// 2 and then becomes 2.
		MetaObject result = MetaComperApplication.getApiRepository().getSearchList(Search_key,
				page + 1);
		page++;
		return result;
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		if (objectMeta != null) {
			ArticleModle modle = (ArticleModle) objectMeta;
			layout_delete.setVisibility(View.GONE);
			// Appends the new page below the rows already shown instead of replacing them.
			wikiAdapter.addFooterDatas(modle);
		}
	}
	
	
	
}
