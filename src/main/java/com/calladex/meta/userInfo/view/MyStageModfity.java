/*
 * Lists the stages the user can switch to and marks the current one from HomeUserInfoData. Tapping
 * a stage opens ModifyRegMes with request code 1040. UserInfo from the Intent is forwarded only
 * when the tapped stage equals the current one, because ModifyRegMes casts it to that stage's bean
 * type; otherwise the editor starts from today's date. A RESULT_OK reply carrying "flag" moves the
 * highlight to the newly saved stage.
 */
package com.calladex.meta.userInfo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.userInfo.model.UserInfo;

public class MyStageModfity extends BaseFragmentActivity {

	private TextView mtitle;
	private RelativeLayout r_state1, r_state2, r_state3, r_state4;
	private String state_flag;
	/**
	 * Static, so every instance of this screen shares it, and each initData replaces it.
	 */
	private static UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystagemodfity);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ModifyRegMes.class);
		switch (v.getId()) {
		case R.id.user_stage_1:
			if ("0".equals(state_flag)) {
				intent.putExtra("user_info", userInfo);
			}
			intent.putExtra("state_flag", "0");
			startActivityForResult(intent, 1040);
			break;
		case R.id.user_stage_3:
			if ("2".equals(state_flag)) {
				intent.putExtra("user_info", userInfo);
			}
			intent.putExtra("state_flag", "2");
			startActivityForResult(intent, 1040);
			break;
		case R.id.user_stage_4:
			if ("3".equals(state_flag)) {
				intent.putExtra("user_info", userInfo);
			}
			intent.putExtra("state_flag", "3");
			startActivityForResult(intent, 1040);
			break;
		case R.id.img_back:
			// The back image reports RESULT_OK to the caller, while the back key in onKeyDown
			// finishes without setting a result.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean falg = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return falg;
		}
		falg = super.onKeyDown(keyCode, event);
		return falg;
	}

	public void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		r_state1 = (RelativeLayout) findViewById(R.id.user_stage_1);
		r_state2 = (RelativeLayout) findViewById(R.id.user_stage_2);
		r_state3 = (RelativeLayout) findViewById(R.id.user_stage_3);
		r_state4 = (RelativeLayout) findViewById(R.id.user_stage_4);
		// Stage 2 is hidden and has no click case, so flags "0", "2" and "3" are the only ones
		// handled here.
		r_state2.setVisibility(View.GONE);
	}

	public void initData() {
		state_flag = new HomeUserInfoData().getState_flag();
		userInfo = (UserInfo) this.getIntent().getSerializableExtra("user_info");
		mtitle.setText("我的状态");
		setStageStatus(state_flag);
	}

	/**
	 * Selects exactly one row for a known flag; any other flag, including null, leaves the current
	 * selection as it was.
	 */
	public void setStageStatus(String flag) {
		if ("0".equals(flag)) {
			r_state1.setSelected(true);
			r_state2.setSelected(false);
			r_state3.setSelected(false);
			r_state4.setSelected(false);
		}
		if ("2".equals(flag)) {
			r_state3.setSelected(true);
			r_state1.setSelected(false);
			r_state2.setSelected(false);
			r_state4.setSelected(false);
		}
		if ("3".equals(flag)) {
			r_state4.setSelected(true);
			r_state1.setSelected(false);
			r_state2.setSelected(false);
			r_state3.setSelected(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 1040) {
			if (data.hasExtra("flag")) {
				setStageStatus(data.getStringExtra("flag"));
			}
		}

	}
}
