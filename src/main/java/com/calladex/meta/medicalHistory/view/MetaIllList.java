/*
 * Medical-record screen that holds three IllsItem fragments, one for each stage flag 0, 2 and 3,
 * in a single container. initData builds them, reads the user's stage from HomeUserInfoData and
 * shows the matching fragment and slogans. The radio buttons then switch stages through
 * updateStage and switchFragment, which hide and show fragments instead of replacing them. The add
 * icon starts AddIllDetail for a result, and every result is passed to the fragment currently
 * shown so it can reload.
 */
package com.calladex.meta.medicalHistory.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAbstractFragment;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.home.view.ComperIllStates;
import com.calladex.meta.metamodel.HospitalinspectionModle;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MetaIllList extends MetaAbstractActivity {
	/**
	 * Request code for adding a record; IllsItem reloads on it, and it differs from the stage
	 * values 0, 2 and 3 that IllsItem also accepts as request codes.
	 */
	static final int REQUEST_ADD=120;
	private RadioGroup group;
	private TextView title,titleinfo;
	private FragmentManager manager;
	private IllsItem item0, item1, item2;
	public int id = 0;
	private TextView ill_title, ill_title2, ill_info, ill_days, day_type;
	private RadioButton radio1,radio2,radio3;
	private ImageView imgMore;
	private String flag;
	private ComperIllStates checks;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_more:
		case R.id.ll_state_title:
		case R.id.info_states:
			// The more icon, the state title and the stage label all toggle the stage radio group
			// and swap the icon to match.
			if (group.getVisibility()==View.VISIBLE) {
				group.setVisibility(View.GONE);
				imgMore.setBackgroundResource(R.drawable.more3x);
			} else {
				group.setVisibility(View.VISIBLE);
				imgMore.setBackgroundResource(R.drawable.more_state_2);
			}
			break;
		case R.id.ill_info:
			// A fresh ComperIllStates for the checked stage (2, 3, otherwise 0) is switched in
			// first, and only after that is the previous instance removed.
			ComperIllStates old = checks;
			checks = new ComperIllStates();
			checks.setState(radio2.isChecked() ? 2 : radio3.isChecked() ? 3 : 0);
			switchFragment(checks);
			if (old != null) {
				manager.beginTransaction().remove(old).commit();
			}
			break;
		case R.id.img_right:
			Intent intent=new Intent(this, AddIllDetail.class);
			intent.putExtra("flag", flag);
			startActivityForResult(intent, REQUEST_ADD);
			break;

		}
	}

	/**
	 * Does nothing when the target is already current, so repeated selections of one stage have no
	 * effect. Otherwise it hides the current fragment and shows the target, adding it to
	 * illContent on first use, so each fragment keeps its state.
	 */
	public void switchFragment(MetaAbstractFragment to) {
		if (to != currentFragment) {
			if (to.isAdded()) {
				manager.beginTransaction().hide(currentFragment).show(to)
						.commit();
			} else {
				manager.beginTransaction().hide(currentFragment)
						.add(R.id.illContent, to).commit();
			}
			currentFragment = to;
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
		return R.layout.metaillslist;
	}

	@Override
	public void initView() {
		group = (RadioGroup) findViewById(R.id.ills);
		title = (TextView) findViewById(R.id.title);
		titleinfo=(TextView) findViewById(R.id.info_states);
		radio1 = (RadioButton) findViewById(R.id.ills0);
		radio2 = (RadioButton) findViewById(R.id.ills1);
		radio3 = (RadioButton) findViewById(R.id.ills2);
		ill_title = (TextView) findViewById(R.id.ill_title);
		ill_title2 = (TextView) findViewById(R.id.ill_title2);
		ill_info = (TextView) findViewById(R.id.ill_info);
		ill_days = (TextView) findViewById(R.id.ill_days);
		day_type = (TextView) findViewById(R.id.day_type);
		imgMore=(ImageView) findViewById(R.id.img_more);
	}
	
	public void updateView(HospitalinspectionModle modle){
		if (modle!=null) {
			ill_info.setText(modle.getTask());
			day_type.setText(modle.getType());
			ill_days.setText(modle.getWeek());
		}
	}
	public void  updateStage(String flag){
		// Flags other than "0", "2" and "3" change nothing. setChecked fires the group listener,
		// which calls back into this method; that inner call switches fragments, and this call's
		// switchFragment then finds the target already current.
		if ("0".equals(flag)) {
			radio1.setChecked(true);
			switchFragment(item0);
			titleinfo.setText("备孕");
		} else if("2".equals(flag)) {
			radio2.setChecked(true);
			titleinfo.setText("孕期");
			switchFragment(item1);
		}else if("3".equals(flag)){
			radio3.setChecked(true);
			switchFragment(item2);
			titleinfo.setText("产后");
		}
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		title.setText("电子病历");
		manager = getSupportFragmentManager();
		item0 = new IllsItem();
		item0.setState(0);
		item1 = new IllsItem();
		item1.setState(2);
		item2 = new IllsItem();
		item2.setState(3);
		// currentFragment starts as item0, so for flag "0" the switch in updateStage does nothing
		// and item0 is shown by the add below.
		currentFragment = item0;
		HomeUserInfoData data = new HomeUserInfoData();
	    flag = data.getState_flag();
	    updateStage(flag);
		if ("0".equals(flag)) {
			ill_title.setText("轻松备孕，时时跟进");
			ill_title2.setText("静心等待，TA的到来");
		} else if("2".equals(flag)) {
			ill_title.setText("孕期产检，有序进行");
			ill_title2.setText("宝宝安全，妈妈放心");
		}else{
			ill_title.setText("产后检查，完美收官");
			ill_title2.setText("新的身份，新的人生");
		}
		manager.beginTransaction()
				.add(R.id.illContent, item0)
				.commit();
		// Clicks and checked changes both go to updateStage; duplicate calls for the same stage
		// end without effect in switchFragment.
		View.OnClickListener stageClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateStage(v == radio2 ? "2" : v == radio3 ? "3" : "0");
			}
		};
		radio1.setOnClickListener(stageClick);
		radio2.setOnClickListener(stageClick);
		radio3.setOnClickListener(stageClick);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.ills0:
					updateStage("0");
					break;
				case R.id.ills1:
					updateStage("2");
					break;
				case R.id.ills2:
					updateStage("3");
					break;
				}
			}
		});
		
	}

	@Override
	public MetaObject refresh() {
		return null;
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("MetaAbstractActivity", "requestCode="+requestCode+",resultCode="+resultCode);
		// Passing the result on lets the visible IllsItem reload when the request code is
		// REQUEST_ADD or its own stage.
		currentFragment.onActivityResult(requestCode, resultCode, data);
	}
}
