/*
 * Shows one check record passed in the "modle" intent extra and lets the user set its date, note
 * and photos, then submit it. initData fills the form from the record, builds the date picker,
 * seeds the shared ImageItemData buffer with the record's network images and loads the record's
 * URL into a WebView. onResume then rebuilds the photo grid from that buffer. Submitting through
 * the right header icon runs updataImage, startLoadData, loadData and getLoadData in turn.
 * cleanPhoto empties the buffer and finishes the activity, so the back icon, the back key, destroy
 * and a returned save all discard the picked images.
 */
package com.calladex.meta.medicalHistory.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.HospitalinspectionModle;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.NetImageview;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.NetManager;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.selectPicture.adapter.GridSelectAdapter;
import com.calladex.meta.view.selectPicture.model.ImageItem;
import com.calladex.meta.view.selectPicture.model.ImageItemData;
import com.calladex.meta.view.selectPicture.view.AwardSelectPicActivityActivity;
import com.calladex.meta.view.selectPicture.view.GalleryActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class IllCheckDetail extends MetaAbstractActivity {
	private TextView daystimes;
	private EditText decontents;
	private DatePickerDialog datePickerDialog;
	/**
	 * Created in the constructor; its current year, month and day become the date picker's initial
	 * selection.
	 */
	private Calendar calendar;
	/**
	 * Date chosen in the picker, as year-MM-dd; stays null until the user picks one, and loadData
	 * then falls back to the record's own date.
	 */
	private String mDate = null;
	private HospitalinspectionModle modle;
	private Button button;
	private TextView title;
	private RelativeLayout rlayout, rl_photo;
	private LinearLayout linearLayout;
	/**
	 * Upload payload rebuilt by updataImage with one slot per buffered item; left as it was when
	 * the buffer is empty.
	 */
	private FormFile[] filelist;
	private String new_title;
	private EditText ed_title;
	private LinearLayout header_top, layout;
	private ImageView view;
	private TextView mstateflag,surplus;
	private String delImageId = "";
	private GridSelectAdapter adapter;
	/**
	 * Makes initImageGridView capture originalImages on its first call only.
	 */
	private boolean isFirst = true;
	private List<NetImageview> originalImages;
	private GridView gridView;
	private WebView mWebView;
	int position;
	
	private static final String APP_CACAHE_DIRNAME = "/webcache";

	@Override
	protected void onResume() {
		super.onResume();
		initMyData();
	}

	public IllCheckDetail() {
		calendar = Calendar.getInstance();
	}
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// When getNetInfo returns 1, LOAD_DEFAULT follows normal HTTP cache rules; any other value
		// uses LOAD_CACHE_ELSE_NETWORK, which serves cached content even when it is stale.
		if(1 ==NetManager.getNetInfo(this)){
			mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		}else{
			mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// Database and app-cache storage share one directory under the app's private files dir,
		// that is, the files dir path followed by /webcache.
		String cacheDirPath = getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;
		Log.i("MetaAbstractActivity", "cacheDirPath="+cacheDirPath);
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onLoadResource(WebView view, String url) {
				Log.i("MetaAbstractActivity", "onLoadResource url="+url);
				super.onLoadResource(view, url);
			}
			
			// Loads every navigation in this same WebView; returning true stops the system from
			// handing the URL to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				Log.i("MetaAbstractActivity", "intercept url="+url);
				webview.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				Log.e("MetaAbstractActivity", "onPageStarted");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				String title=view.getTitle();
				Log.e("MetaAbstractActivity", "onPageFinished WebView title="+title);
			}

			// On a load error the WebView is loaded with an empty URL and removed from the layout.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e("MetaAbstractActivity", "onReceivedError WebView title="+failingUrl);
				view.loadUrl("");
				view.setVisibility(View.GONE);
			}
			
		});
		mWebView.setWebChromeClient(new WebChromeClient(){

			// Confirms each JavaScript alert at once without showing a dialog; returning true
			// tells the WebView the alert was handled.
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, final JsResult result) {
				Log.e("MetaAbstractActivity", "onJsAlert "+message);
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				Log.e("MetaAbstractActivity", "onJsConfirm "+message);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				Log.e("MetaAbstractActivity", "onJsPrompt "+url);
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("MetaAbstractActivity", "newProgress="+newProgress);
			}
			
		});
		// Only a non-null, non-empty record URL is loaded; otherwise the WebView stays blank.
		if(modle!=null && modle.getUrl()!=null && modle.getUrl().length()>0){
			mWebView.loadUrl(modle.getUrl());
		}
	}

	/**
	 * Requires non-blank date text before submitting, and otherwise shows a toast that the time is
	 * required. Each buffered item's local file is compressed into a FormFile with field name
	 * "pic", then startLoadData runs the upload through loadData; any exception from it is only
	 * printed.
	 */
	public void updataImage() {
		if (daystimes.getText() != null
				&& (daystimes.getText().toString().trim().length() > 0)) {

			ImageItemData data = new ImageItemData(this);
			List<ImageItem> imageItems = data.getItems();
			if (imageItems != null && imageItems.size() > 0) {
				filelist = new FormFile[imageItems.size()];
				for (int i = 0; i < imageItems.size(); i++) {
					// An item with a null path leaves its slot in filelist null.
					String url = imageItems.get(i).getPath();
					if (url != null) {
						File filei = new File(url);
						filelist[i] = new FormFile(Compress.compressPic(filei),
								filei.getName(),
								"pic","application/octet-stream");
					}
				}
				Log.d("MetaAbstractActivity", "filelist="+filelist.length);
			}
			try {
				startLoadData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(this, "时间是必填项");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row and the add button both reveal the date row, the note area and the photo area,
		// and both hide the add button.
		case R.id.rl_addchecks:
			if (button.getVisibility() == View.VISIBLE) {
				button.setVisibility(View.GONE);
				rlayout.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.VISIBLE);
				rl_photo.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.img_back:
			// Leaving through the back icon clears the picked-image buffer and finishes.
			cleanPhoto();
			break;
		case R.id.img_right:
			updataImage();
			break;
		case R.id.addchecks:
			button.setVisibility(View.GONE);
			rlayout.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			rl_photo.setVisibility(View.VISIBLE);
			break;
		case R.id.r_ill_check:
			// The dialog is null only until initData builds it.
			if (datePickerDialog != null) {
				datePickerDialog.show();
			}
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
		return R.layout.illcheckdetail;
	}

	@Override
	public void initView() {
		linearLayout = (LinearLayout) findViewById(R.id.f_edcontent);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_multil);
		daystimes = (TextView) findViewById(R.id.illcheck_times);
		decontents = (EditText) findViewById(R.id.ed_scontent);
		ed_title = (EditText) findViewById(R.id.ed_title);
		button = (Button) findViewById(R.id.addchecks);
		rlayout = (RelativeLayout) findViewById(R.id.r_ill_check);
		gridView = (GridView) findViewById(R.id.selected_pics_gridview);
		mWebView=(WebView) findViewById(R.id.ill_webView);
		title = (TextView) findViewById(R.id.title);
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
		view = (ImageView) findViewById(R.id.img_right);
		// The submit icon starts hidden; initMyData shows it only when the record has no images.
		view.setVisibility(View.GONE);
		view.setImageResource(R.drawable.ok);
		header_top = (LinearLayout) findViewById(R.id.ill_headertop);
		layout = (LinearLayout) findViewById(R.id.f_edcontent);
		surplus=(TextView) findViewById(R.id.surplus);
		mstateflag = (TextView) findViewById(R.id.check_name);
		decontents.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Caps the note at 300 characters: longer text is cut to its first 300 and flagged
			// with an error, and that setText re-enters this watcher, which then finds exactly
			// 300. The counter shows the characters left, so 120 typed gives 180.
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null){
					if (s.length() > 300) {
						 IllCheckDetail.this.decontents.setText(s.subSequence(0, 300));
						 IllCheckDetail.this.decontents.setError("长度大于300");
					}
					surplus.setText(String.valueOf(300-decontents.getEditableText().length()));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the activity also clears the shared image buffer, so selections do not carry
		// into the next opening.
		cleanPhoto();
	}

	@SuppressLint("NewApi")
	@Override
	public void initData(Bundle savedInstanceState) {
		modle = (HospitalinspectionModle) getIntent().getSerializableExtra(
				"modle");
		Log.d("yzh", new Gson().toJson(modle));
		// A tid of 0 shows the header with a stage label and the editable title; stage_flag 0,
		// stage_flag 2 and any other value each pick one of three labels.
		if (modle != null && modle.getTid() == 0) {
			header_top.setVisibility(View.VISIBLE);
			if (modle.getStage_flag() == 0) {
				mstateflag.setText("备孕");

			} else if (modle.getStage_flag() == 2) {
				mstateflag.setText("孕期");
			} else {
				mstateflag.setText("产后");
			}
			ed_title.setText(modle.getTask());
		}
		ed_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				new_title = s.toString();
			}
		});
		// An isfinished value of 2 opens the form already expanded and fills it with the record's
		// saved date and note.
		if (modle != null && modle.getIsfinished() == 2) {
			button.setVisibility(View.GONE);
			rlayout.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			rl_photo.setVisibility(View.VISIBLE);
			daystimes.setText(modle.getDate());
			decontents.setText(modle.getMark());
		}
		title.setText(modle.getTask());
		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Picker months are zero-based, so one is added; month and day are
						// zero-padded, so monthOfYear 2 and day 5 end as "-03-05".
						String month = monthOfYear + 1 + "";
						String day = dayOfMonth + "";
						if ((monthOfYear + 1) < 10) {
							month = "0" + (monthOfYear + 1);
						}
						if (dayOfMonth < 10) {
							day = "0" + dayOfMonth;
						}
						mDate = year + "-" + month + "-" + day;
						daystimes.setText(mDate);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		DatePicker dp = datePickerDialog.getDatePicker();
		Calendar nowTime = Calendar.getInstance();
		// Limits the picker to the current moment, so no future date can be chosen.
		dp.setMaxDate(nowTime.getTime().getTime());
		initImageGridView();
		initWebView();
	}

	/**
	 * Appends one selected network ImageItem for each record image to whatever the buffer already
	 * holds, then saves the list back; originalImages keeps the record's list from the first call
	 * only.
	 */
	private void initImageGridView() {
		List<NetImageview> netImageviews = modle.getImgs();
		if (isFirst) {
			originalImages = modle.getImgs();
			isFirst = false;
		}
		if (netImageviews != null) {
			ImageItemData data = new ImageItemData(this);
			List<ImageItem> imageItems = data.getItems();
			for (NetImageview netImage : netImageviews) {
				ImageItem imageItem = new ImageItem();
				imageItem.setId(netImage.getId());
				imageItem.setIsSelect(true);
				imageItem.setIsNetImage(true);
				imageItem.setDownloadUrl(netImage.getUrl());
				imageItems.add(imageItem);
			}
			data.saveItems(imageItems);
		}

	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	/**
	 * Sends the record's tid and time id, the note, the picked date or else the record's date, a
	 * finished flag of 1 when isfinished is 2 and 0 otherwise, the deleted-image ids, the task and
	 * filelist.
	 */
	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return MetaComperApplication.getApiTimes().getSetfinished(
				modle.getTid(), modle.getTime_id() + "",
				decontents.getEditableText().toString(),
				mDate == null ? modle.getDate() : mDate,
				modle.getIsfinished() == 2 ? 1 : 0, delImageId,
				modle.getTask(), filelist);
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		// Once loadData's result arrives, the caller receives RESULT_OK, and then the buffer is
		// cleared and the activity finishes.
		super.getLoadData(objectMeta);
		setResult(RESULT_OK);
		cleanPhoto();
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	/**
	 * Runs on every resume, so images chosen in the picker or gallery activities appear on return.
	 * The adapter is built once and reused; a record that already has images hides both the add
	 * tile and the submit icon.
	 */
	private void initMyData() {
		List<ImageItem> selected = getSelectedImage();
		if (adapter == null) {
			adapter = new GridSelectAdapter(this);
		}
		if (modle.getImgs() != null && modle.getImgs().size() > 0) {
			adapter.setNeedShowAdd(false);
			view.setVisibility(View.GONE);
		} else {
			adapter.setNeedShowAdd(true);
			view.setVisibility(View.VISIBLE);
		}

		adapter.setList(selected);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell opens the picker only when it acts as the add tile: there are at
				// most 9 cells, the nine-picture flag is unset and the add tile is shown. Any
				// other cell opens GalleryActivity at that position.
				if (position == adapter.getCount() - 1) {
					if (adapter.getCount() <= 9) {
						if ((!GridSelectAdapter.hasSelected9Pics)
								&& adapter.getNeedShowAdd()) {
							Intent intent = new Intent(IllCheckDetail.this,
									AwardSelectPicActivityActivity.class);
							startActivity(intent);
							return;
						}
					}
				}

				Intent picsIntent = new Intent(IllCheckDetail.this,
						GalleryActivity.class);
				picsIntent.putExtra("position", position);
				Log.d("yzh", position + "被点击");
				startActivity(picsIntent);
			}
		});

	}

	/**
	 * Reads the current contents of the shared ImageItemData buffer.
	 */
	private List<ImageItem> getSelectedImage() {
		List<ImageItem> items = new ArrayList<ImageItem>();
		ImageItemData imageItemData = new ImageItemData(this);
		items = imageItemData.getItems();
		return items;
	}

	private void cleanPhoto() {
		ImageItemData data = new ImageItemData(this);
		data.cleanItemsBuffer();
		finish();
	}

	/**
	 * The back key clears the buffer and finishes before the default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cleanPhoto();
			break;
		default:
		}
		return super.onKeyDown(keyCode, event);
	}
}
