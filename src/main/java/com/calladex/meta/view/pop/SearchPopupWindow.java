/*
 * Shows a full-screen, focusable search popup at the top of the parent, with a search view and a
 * list of recent hospital searches kept in SharedPreferences. The constructor only builds and
 * displays the window, and searchHospital must then be called to load the history and attach the
 * search, item and clear handlers. History is one string, oldest entry first, with SPLIT after
 * each entry. Every search moves its key to the end, commits the string and calls the listener.
 */
package com.calladex.meta.view.pop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calladex.meta.R;
import com.calladex.meta.view.MySearchView;
import com.calladex.meta.view.MySearchView.SearchListener;
import com.calladex.meta.world.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchPopupWindow extends PopupWindow{
	
	/**
	 * SPLIT is written after each stored entry, and it is also used as a prefix so that
	 * SPLIT+key+SPLIT matches only whole entries.
	 */
	private final String SPLIT = ",&.";
	private final String HISTORY = "history";
	private final String HOSPITAL = "hospital";
	private MySearchView searchView;
	private ListView lvSearchHistory;
	private SearchPopListener listener;
	private Context context;
	private SharedPreferences preference;
	private List<String> historyList;
	private String historyStr;
	private Button btnClear; 
	View clearView;
	
	public SearchPopupWindow(Context mContext,View parent,SearchPopListener listener){
		
		this.context = mContext;
		this.listener = listener;
		
		View view = View.inflate(mContext, R.layout.search_pop_item, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_pop_search);  
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_up_in));  
		
		setWidth(LayoutParams.MATCH_PARENT);  
		setHeight(LayoutParams.MATCH_PARENT);   
		setBackgroundDrawable(new BitmapDrawable()); 
		setFocusable(true);  
		setOutsideTouchable(true);  
		setContentView(view);  
        showAtLocation(parent, Gravity.TOP, 0, 0); 
        update();
        
        view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        searchView = (MySearchView) view.findViewById(R.id.search_pop);
        lvSearchHistory = (ListView) view.findViewById(R.id.lv_serach_history);
        preference = mContext.getSharedPreferences(HISTORY, Context.MODE_PRIVATE);
		historyList = new ArrayList<String>();
		
		// The clear button sits in a list footer, so it takes the position right after the last
		// history item.
		clearView = View.inflate(mContext, R.layout.clear_button, null);
		btnClear = (Button) clearView.findViewById(R.id.btn_clear);
		lvSearchHistory.addFooterView(clearView);
    }
	
	public void searchHospital(){
		
		// Entries written with the alternate ",&*" separator are converted first. split treats
		// SPLIT as a regular expression and drops trailing empty strings, so "a,&.b,&." yields [a,
		// b] and an empty preference yields one empty element, which the loop skips.
		historyStr = preference.getString(HOSPITAL, "").replace(",&*", SPLIT);
		String[] historyArray = historyStr.split(SPLIT);
		
		// The loop walks backwards over at most the last ten entries, newest first: with 12
		// entries i runs from 11 down to 2, and with 3 entries from 2 down to 0.
		for(int i=historyArray.length-1;i >= historyArray.length-10 && i>=0 ; i--){
			if(historyArray[i].length()>0){
				historyList.add(historyArray[i]);
			}
		}
		if(historyList.size() == 0){
			btnClear.setVisibility(View.GONE);
		}
		// The context must be an Activity for this cast to succeed.
		final SearchHistoryAdapter adapter = new SearchHistoryAdapter(((Activity) context).getLayoutInflater(), historyList);
		
		lvSearchHistory.setAdapter(adapter);
		lvSearchHistory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This check rejects the footer's position, which equals historyList.size().
				if(position >=0 && position < historyList.size()){
					String key = historyList.get(position);
					if((SPLIT + historyStr).contains(SPLIT + key + SPLIT)){
						
						// The index found in the prefixed string is where the key itself starts in
						// historyStr, because the prefix shifts it by exactly SPLIT's length. For
						// example, historyStr "a,&.b,&." with key "a" gives index 0 and leaves
						// "b,&.", and the append then gives "b,&.a,&.".
						int index = (SPLIT + historyStr).indexOf(SPLIT + key + SPLIT);
						historyStr = historyStr.substring(0, index) + historyStr.substring(index+key.length()+SPLIT.length(), historyStr.length());
					}
					
					historyStr = historyStr + key + SPLIT;
					Editor editor = preference.edit();
					editor.putString(HOSPITAL, historyStr);
					editor.commit();
					// listener is called without a null check, so a non-null one is required.
					listener.doSearch(key);
					dismiss();
				}
			}
		});
		
        searchView.setOnSearchListener(new SearchListener() {
			
			@Override
			public void doSearch(String key) {
				// This is the same move-to-end update as the item click, applied to keys typed
				// into the search view.
				if((SPLIT + historyStr).contains(SPLIT + key + SPLIT)){
					
					int index = (SPLIT + historyStr).indexOf(SPLIT + key + SPLIT);
					historyStr = historyStr.substring(0, index) + historyStr.substring(index+key.length()+SPLIT.length(), historyStr.length());
				}
				
				historyStr = historyStr + key + SPLIT;
				Editor editor = preference.edit();
				editor.putString(HOSPITAL, historyStr);
				editor.commit();
				listener.doSearch(key);
				dismiss();
			}
			
			@Override
			public void doCancel() {
				listener.doCancel();
				dismiss();
			}
		});
        btnClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.clear();
				if(lvSearchHistory.getFooterViewsCount()>0){
					lvSearchHistory.removeFooterView(clearView);
				}
				// Clearing both the field and the stored value keeps later searches in this popup
				// from writing the removed entries back.
				historyStr = "";
				Editor editor = preference.edit();
				editor.putString(HOSPITAL, "");
				editor.commit();
				
			}
		});
    }

	public interface SearchPopListener{
		public void doSearch(String key);
		public void doCancel();
	}
}
