/*
 * Edits the privacy switches and health details attached to the user's questions and posts them to
 * the server. With the boolean extra "first" the screen runs as two steps: step one shows the
 * privacy checkboxes and a privacy-statement box that must be ticked to move on, and step two
 * shows the text fields and the commit button. Without it, both sections show at once, and the
 * current settings are fetched by requestPrivacy and copied into the views by initSettingData. The
 * checkbox listeners mirror each box into an int field, and requestCommitPrivacy sends those ints
 * and the text fields, closing the screen on a status of 1.
 */
package com.calladex.meta.askQuestion.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.StringRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.askQuestion.model.PrivacySettingBean;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.other.WebviewActivity;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.pickdialog.PickDialog;
import com.calladex.meta.view.pickdialog.PickDialogListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改提问的隐私设置与基础信息
 *
 *         启动传参数：
 * 	       （1）、是否是第一次提问（first），布尔
 */
public class EditAskActivity extends BaseFragmentActivity {

	private LinearLayout llStep1;
	private LinearLayout llStep2;
	private ImageView ivLeft;
	private TextView tvRight;
	private CheckBox cbName, cbDetail, cbCase, cbHistory;
	private EditText etMbv, etIllHistory;
	private ProgressDialog dialog;
	private PickDialog pickDialog;
	private List<String> mbvList;
	/**
	 * Each holds 1 for checked and 0 for unchecked, kept current by the checkbox listeners; they
	 * start at 0, so a box that is never checked is sent as 0.
	 */
	private int showName, showDetail, showCase, showHistory;
	private TextView tvMbv;
	private Boolean isFirst = false; // 判断是否是第一次提问
	private TextView tvYinSiShenMing; // 隐私申明
	private LinearLayout llYinSiShenMing;
	private CheckBox cbYinSiShenMing; // checkbox隐私申明
	private PrivacySettingBean privacySettingBean;
	private RequestQueue requestQueue;
	/**
	 * State flag read from HomeUserInfoData; "0" and "3" pick which flow input is shown and
	 * filled, and "0" also makes the flow choice mandatory on commit.
	 */
	private String step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_ask);

		initView();
		// Listeners must be attached before initData, because the first-ask defaults below are
		// copied into the int fields only through those listeners.
		initListener();
		initData();
		initViewStepVisable();
	}

	public void initView() {
		llStep1 = findViewById(R.id.ll_step_1);
		llStep2 = findViewById(R.id.ll_step_2);
		ivLeft = findViewById(R.id.iv_left);
		tvRight = findViewById(R.id.next_step);
		cbName = findViewById(R.id.cb_show_name);
		cbDetail = findViewById(R.id.cb_show_detail);
		cbCase = findViewById(R.id.cb_show_case);
		cbHistory = findViewById(R.id.cb_show_histroy);
		tvMbv = findViewById(R.id.tv_mbv);
		etMbv = findViewById(R.id.et_mbv);
		etIllHistory = findViewById(R.id.et_ill_history);
		cbYinSiShenMing = findViewById(R.id.cb_yinsi_shenming);
		tvYinSiShenMing = findViewById(R.id.yinsi_shenming);
		llYinSiShenMing = findViewById(R.id.ll_yinsi_shenming);
	}

	public void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("first")) {
			isFirst = intent.getBooleanExtra("first", false);
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		HomeUserInfoData juData = new HomeUserInfoData();
		step = juData.getState_flag();
		if ("0".equals(step)) {
			findViewById(R.id.ll_mbv_pre).setVisibility(View.VISIBLE);
		} else if ("3".equals(step)) {
			findViewById(R.id.ll_mbv_after).setVisibility(View.VISIBLE);
		}

		// 请求隐私设置
		if (!isFirst) {
			// A first ask skips the server read and defaults detail, case and history to checked;
			// the name box stays unchecked, so showName stays 0.
			requestPrivacy();
		} else {
			cbDetail.setChecked(true);
			cbCase.setChecked(true);
			cbHistory.setChecked(true);
		}
	}

	private void initViewStepVisable() {
		// A first ask shows only step one plus the statement; otherwise both steps show together
		// and the button commits directly.
		if (isFirst) {
			llStep1.setVisibility(View.VISIBLE);
			llStep2.setVisibility(View.GONE);
			llYinSiShenMing.setVisibility(View.VISIBLE);
			tvRight.setText("下一步");
		} else {
			llStep1.setVisibility(View.VISIBLE);
			llStep2.setVisibility(View.VISIBLE);
			llYinSiShenMing.setVisibility(View.GONE);
			tvRight.setText("完成");
		}
	}

	private void initTVSetting() {
		tvYinSiShenMing.setText(getString(R.string.yinsi_shenming));
		Spannable span = new SpannableString(tvYinSiShenMing.getText());
		// Colours characters 10 to 13 of the statement text; setSpan throws if the string is
		// shorter than 14 characters.
		span.setSpan(new ForegroundColorSpan(0xFF008EAA), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvYinSiShenMing.setText(span);
	}

	public void showMbvList() {
		// Built once and reused each time the dialog is opened.
		if (mbvList == null) {
			mbvList = new ArrayList<>();
			mbvList.add("过少");
			mbvList.add("适中");
			mbvList.add("过多");
			mbvList.add("不规律");
		}
		pickDialog = new PickDialog<String>(this, "请选择月经量", new PickDialogListener() {

			@Override
			public void onRightBtnClick() {

			}

			@Override
			public void onLeftBtnClick() {

			}

			@Override
			public void onListItemLongClick(int position, String string) {

			}

			@Override
			public void onListItemClick(int position) {
				// The position indexes mbvList, so the order of the four entries decides which
				// text each row sets.
				Object object = mbvList.get(position);
				if (object instanceof String) {
					tvMbv.setText(object.toString());
				}
			}

			@Override
			public void onCancel() {

			}
		});
		pickDialog.show();
		// The dialog is shown first and its rows are filled right after.
		pickDialog.initListViewData(mbvList, String.class);
	}


	@Override
	public void onBackPressed() {
		// Step one visible, including the non-first layout where both steps show, closes the
		// screen; step two alone goes back to step one and shows the statement again.
		if (llStep1.getVisibility() == View.VISIBLE) {
			finish();
		} else if (llStep1.getVisibility() == View.GONE && llStep2.getVisibility() == View.VISIBLE) {
			llStep2.setVisibility(View.GONE);
			llStep1.setVisibility(View.VISIBLE);
			llYinSiShenMing.setVisibility(View.VISIBLE);
			tvRight.setText("下一步");
		}
	}

	public void initListener() {
		tvYinSiShenMing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditAskActivity.this, WebviewActivity.class);
				// 隐私申明页面
				intent.putExtra("webType", 1041);
				startActivity(intent);
			}
		});

		ivLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llStep1.getVisibility() == View.VISIBLE) {
					finish();
				} else if (llStep2.getVisibility() == View.VISIBLE) {
					llStep2.setVisibility(View.GONE);
					llStep1.setVisibility(View.VISIBLE);
					llYinSiShenMing.setVisibility(View.VISIBLE);
					tvRight.setText("下一步");
				}
			}
		});
		tvMbv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMbvList();
			}
		});

		cbName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showName = isChecked ? 1 : 0;
			}
		});
		cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showDetail = isChecked ? 1 : 0;
			}
		});
		cbCase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showCase = isChecked ? 1 : 0;
			}
		});
		cbHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showHistory = isChecked ? 1 : 0;
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first-ask step one, with step two hidden, advances; every other layout
				// commits.
				if (llStep1.getVisibility() == View.VISIBLE && llStep2.getVisibility() == View.GONE) {
					// Advancing is blocked until the statement box is ticked.
					if (!cbYinSiShenMing.isChecked()) {
						//请先阅读隐私申明
						ToastUtil.show(EditAskActivity.this, "请先阅读隐私申明");
						return;
					}
					llStep1.setVisibility(View.GONE);
					llStep2.setVisibility(View.VISIBLE);
					llYinSiShenMing.setVisibility(View.GONE);
					tvRight.setText("完成");
				} else {
					doCommit();
				}
			}
		});
	}

	protected void doCommit() {

		String s = tvMbv.getText().toString().trim();
		// The flow amount is required only when step is "0", the case where ll_mbv_pre is shown.
		if ("0".equals(step) && s.length() == 0) {
			//请选择月经量
			ToastUtil.showToast("请选择月经量");
		} else {
			// Disabled against double submission until the response or error handler enables it
			// again.
			tvRight.setEnabled(false);
			requestCommitPrivacy();
		}
	}

	private void requestPrivacy() {
		dialog.setMessage("请稍候...");
		dialog.show();
		String url = AppConfig.getHostUrl("Question", "privacy");
		// 0: GET
		StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				privacySettingBean = gson.fromJson(response, PrivacySettingBean.class);
				initSettingData();
				// hide keeps the dialog instance so the commit request can show it again.
				dialog.hide();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
			}
		});

		requestQueue.add(request);
	}

	private void requestCommitPrivacy() {
		dialog.setMessage("请稍候...");
		dialog.show();
		String url = AppConfig.getHostUrl("Question", "setting");
		Map<String, String> map = new HashMap<String, String>();
		// Values from the listeners are always 0 or 1; values parsed in initSettingData can be any
		// int, and a negative one is left out of the map.
		if (showName >= 0) {
			map.put("privacy_anonymous", "" + showName);// 信息匿名
		}
		if (showDetail >= 0) {
			map.put("privacy_baseinfo", "" + showDetail);// 用户的个人信息
		}
		if (showCase >= 0) {
			map.put("privacy_timeline", "" + showCase);
		}
		if (showHistory >= 0) {
			map.put("privacy_ask_record", "" + showHistory);// 查看问答记录
		}
		if (tvMbv.getText().toString().trim() != null) { // 月经量
			// mbv and menstruation are both sent whatever step is, as empty strings when the field
			// was not filled.
			map.put("mbv", tvMbv.getText().toString().trim());
		}
		if (etMbv.getText().toString().trim() != null) { // 月经
			map.put("menstruation", etMbv.getText().toString().trim());
		}
		if (etIllHistory.getText().toString().trim() != null) { // 病史
			map.put("disease", etIllHistory.getText().toString().trim());
		}
		NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A reply without status leaves the progress dialog showing, while the button is
				// enabled again in every case.
				if (response.has("status")) {
					try {
						int status = response.getInt("status");
						if (status == 1) {
							ToastUtil.show(EditAskActivity.this, "保存成功");
							// The config flag IS_FIRST_ASK is cleared only when status is 1.
							SharedPreferencesUtil.put("config", "IS_FIRST_ASK", false);
							finish();
						} else {
							ToastUtil.show(EditAskActivity.this, "保存失败");
						}
					} catch (Exception e) {
					}
					dialog.hide();
				}
				tvRight.setEnabled(true);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.hide();
				tvRight.setEnabled(true);
			}
		}, map);
		requestQueue.add(request);
	}

	public void initSettingData() {
		if (privacySettingBean != null) {
			boolean isNameChecked = false, isDetailChecked = false, isHistoryChecked = false, isCaseChecked = false;
			try {
				// Parsing stops at the first bad value: earlier fields keep their new values, and
				// later ones keep what they held before.
				showName = Integer.parseInt(privacySettingBean.getPrivacy_anonymous());
				showDetail = Integer.parseInt(privacySettingBean.getPrivacy_baseinfo());
				showCase = Integer.parseInt(privacySettingBean.getPrivacy_timeline());
				showHistory = Integer.parseInt(privacySettingBean.getPrivacy_ask_record());
			} catch (Exception e) {

			}
			Log.d("EditAskActivity",
					"showName=" + showName + "showDetail=" + showDetail + "showCase=" + showCase + "showHistory=" + showHistory);
			// Only exactly 1 counts as checked; any other value leaves the box unchecked.
			isNameChecked = (showName == 1);
			isDetailChecked = (showDetail == 1);
			isCaseChecked = (showCase == 1);
			isHistoryChecked = (showHistory == 1);
			cbName.setChecked(isNameChecked);
			cbDetail.setChecked(isDetailChecked);
			cbCase.setChecked(isCaseChecked);
			cbHistory.setChecked(isHistoryChecked);
			// Only the input that initData showed for this step is filled.
			if ("0".equals(step)) {
				tvMbv.setText(privacySettingBean.getMbv());
			} else if ("3".equals(step)) {
				etMbv.setText(privacySettingBean.getMenstruation());
			}
			etIllHistory.setText(privacySettingBean.getDisease());

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here because it may only have been hidden, and it must not outlive the window.
		if (dialog != null)
			dialog.dismiss();
	}
}
