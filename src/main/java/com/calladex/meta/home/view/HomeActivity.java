/*
 * Hosts the main tabbed screen, where a bottom bar swaps one container between the home, device,
 * wiki and me fragments, and the world button opens a separate activity. On each resume, for a
 * logged-in user, it refreshes user info and requests home data; the JSON is saved locally and
 * broadcast over EventBus as a PostHomeInfoEvent. setSelect keeps the button highlights and
 * indicator images in step with the tab shown. The back key needs two presses within a second to
 * finish.
 */
package com.calladex.meta.home.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.chat.ChatSocketManager;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.model.HomeBean;
import com.calladex.meta.home.model.HomeUserInfo;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.home.model.PostHomeInfoEvent;
import com.calladex.meta.home.model.PregnancyBean;
import com.calladex.meta.home.model.RequestHomeInfoEvent;
import com.calladex.meta.userInfo.model.RequestUserInfoBackground;
import com.calladex.meta.userInfo.view.MeFragment;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.wiki.view.WikiFragment;
import com.calladex.meta.world.view.HotTopicActivity;
import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static String TAG = "HomeActivity";
	/**
	 * Points at the most recent instance to run initView. It is cleared when that instance is destroyed.
	 */
	public static HomeActivity instance;
	private ImageButton tvHome;
	private ImageButton tvDevice;
	private ImageButton tvWiki;
	private ImageButton tvWorld;
	private ImageButton tvMe;
	private ImageView ivHomeChoosen;
	private ImageView ivWikiChoosen;
	private ImageView ivDeviceChoosen;
	private ImageView ivMeChoosen;
	private TextView tvNewNum;
	private MetaHomeFragment homeFrag;
	private DeviceFragment deviceFrag;
	private WikiFragment wikiFrag;
	private MeFragment meFrag;
	/**
	 * Set by the first back press and cleared by a timer one second later; a back press while it
	 * is true finishes the activity.
	 */
	private boolean isExit = false;
	/**
	 * Created on the first request and reused, hidden after each response, and dismissed only in
	 * onDestroy.
	 */
	private ProgressDialog dialog;
	private RequestQueue requestQueue;
	/**
	 * Taken from the launching intent's isRestartHomeAct extra; when true the activity opens on
	 * the me tab instead of home.
	 */
	private boolean isRestartHomeAct = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		/** 启动socket */
		if (Token.getInstance().isHasLogin()) {
			ChatSocketManager.getInstance().startSocketClient();
		}
		UmengUpdateAgent.update(this);// 友盟自动检查更新升级
		initView();
		initMyData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateView();
		if (Token.getInstance().isHasLogin()) {
			// Registers the user's uid as the push alias on every resume; the result callback
			// ignores the outcome.
			JPushInterface.setAlias(getApplicationContext(), Token.getInstance().getUid(), new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {

				}
			});
		}
	}

	public void updateView() {
		RequestUserInfoBackground requestUserInfoBackground = new RequestUserInfoBackground(this);
		requestUserInfoBackground.requestUserInfo();
		// Passing null means the home data request carries no time_stamp parameter.
		requestHomeUserInfo(null);
	}

	public void initView() {
		// Assigned before the views are looked up, so other code can reach this activity through
		// instance once onCreate has run.
		instance = this;
		tvHome = (ImageButton) findViewById(R.id.home_homes);
		tvDevice = (ImageButton) findViewById(R.id.home_device);
		tvWiki = (ImageButton) findViewById(R.id.home_wiki);
		tvWorld = (ImageButton) findViewById(R.id.home_world);
		tvMe = (ImageButton) findViewById(R.id.home_me);
		ivHomeChoosen = (ImageView) findViewById(R.id.iv_home_choosen);
		ivWikiChoosen = (ImageView) findViewById(R.id.iv_wiki_choosen);
		ivDeviceChoosen = (ImageView) findViewById(R.id.iv_device_choosen);
		ivMeChoosen = (ImageView) findViewById(R.id.iv_me_choosen);
		tvNewNum = (TextView) findViewById(R.id.tv_new_num);
	}
	public void hideNum() {
		tvNewNum.setVisibility(View.GONE);
	}
	public void initMyData() {
		Intent intent = getIntent();
		if (intent.hasExtra("isRestartHomeAct")) {
			isRestartHomeAct = intent.getBooleanExtra("isRestartHomeAct",false);
		}
		
		homeFrag = new MetaHomeFragment();
		deviceFrag = new DeviceFragment();
		wikiFrag = new WikiFragment();
		meFrag = new MeFragment();
		if(isRestartHomeAct){
			// 设置
			setSelect(4);
			startFragmentAdd(R.id.frag_container_home, meFrag);
		}else{
			setSelect(0);
			startFragmentAdd(R.id.frag_container_home, homeFrag);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each tab has two ids, the rl_ container and the button, that lead to the same case; only
		// the home tab also refreshes data.
		switch (v.getId()) {
		case R.id.rl_home:
		case R.id.home_homes:
			switchContent(homeFrag);
			setSelect(0);
			updateView();
			break;
		case R.id.rl_wiki:
		case R.id.home_wiki:
			setSelect(2);
			switchContent(wikiFrag);
			break;
		case R.id.rl_device:
		case R.id.home_device:
			switchContent(deviceFrag);
			setSelect(1);
			break;
		// The world button opens HotTopicActivity and leaves the current tab and its highlight
		// unchanged.
		case R.id.home_world:
			startActivity(new Intent(this, HotTopicActivity.class));
			break;
		case R.id.rl_me:
		case R.id.home_me:
			setSelect(4);
			switchContent(meFrag);
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 is home, 1 device, 2 wiki, 3 world and 4 me. All four indicator images are hidden
	 * first and the switch shows at most one. Index 3, or any other value, gets button selection
	 * only and no indicator; for example setSelect(3) marks tvWorld selected and leaves every
	 * indicator gone.
	 */
	public void setSelect(int i) {
		tvHome.setSelected(i == 0);
		tvDevice.setSelected(i == 1);
		tvWiki.setSelected(i == 2);
		tvWorld.setSelected(i == 3);
		tvMe.setSelected(i == 4);
		ivHomeChoosen.setVisibility(View.GONE);
		ivDeviceChoosen.setVisibility(View.GONE);
		ivWikiChoosen.setVisibility(View.GONE);
		ivMeChoosen.setVisibility(View.GONE);
		switch (i) {
		case 0:
			ivHomeChoosen.setVisibility(View.VISIBLE);
			ivDeviceChoosen.setVisibility(View.GONE);
			ivWikiChoosen.setVisibility(View.GONE);
			ivMeChoosen.setVisibility(View.GONE);
			break;
		case 1:
			ivHomeChoosen.setVisibility(View.GONE);
			ivDeviceChoosen.setVisibility(View.VISIBLE);
			ivWikiChoosen.setVisibility(View.GONE);
			ivMeChoosen.setVisibility(View.GONE);
			break;
		case 2:
			ivHomeChoosen.setVisibility(View.GONE);
			ivDeviceChoosen.setVisibility(View.GONE);
			ivWikiChoosen.setVisibility(View.VISIBLE);
			ivMeChoosen.setVisibility(View.GONE);
			break;
		case 4:
			ivHomeChoosen.setVisibility(View.GONE);
			ivDeviceChoosen.setVisibility(View.GONE);
			ivWikiChoosen.setVisibility(View.GONE);
			ivMeChoosen.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void switchContent(Fragment to) {
		startFragmentAdd(R.id.frag_container_home, to);
	}

	/**
	 * 请求当前用户信息
	 */
	private void requestHomeUserInfo(final String ctime) {
		if (Token.getInstance().isHasLogin()) {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(this);
			}
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			dialog.setMessage("请稍候...");
			dialog.show();
			String url = AppConfig.getHostUrl("Push", "getHomeData");
			Map<String, String> params = new HashMap<String, String>();
			// A null ctime sends an empty parameter map; otherwise the value goes as time_stamp.
			if (ctime != null) {
				params.put("time_stamp", ctime);
			}
			NormalPostRequest postRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// If saveGetData throws, the dialog is still hidden but no PostHomeInfoEvent
					// is posted, so listeners get nothing for this response.
					try {
						saveGetData(response);
						dialog.hide();
						PostHomeInfoEvent postHomeInfoEvent = new PostHomeInfoEvent();
						postHomeInfoEvent.setJsonData(response.toString());
						EventBus.getDefault().post(postHomeInfoEvent);
					} catch (Exception e) {
						dialog.hide();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.hide();
				}
			}, params);
			requestQueue.add(postRequest);
		}
	}

	/**
	 * Stores the raw response, then stores the stage_flag of the first base entry. Only for flag
	 * "2" is base[0] parsed again as a PregnancyBean and its weeks saved as an int. A non-numeric
	 * weeks value throws NumberFormatException after the raw JSON and the flag are already saved.
	 * An empty or missing base list saves only the raw JSON.
	 */
	private void saveGetData(JSONObject response) throws JSONException {
		HomeUserInfoData homeUserInfoData = new HomeUserInfoData();
		Gson gson = new Gson();
		homeUserInfoData.saveHomeBean(response.toString());
		HomeBean homeBean=gson.fromJson(response.toString(), HomeBean.class);
		List<HomeUserInfo> homeUserInfos = homeBean.getBase();
		if (homeUserInfos != null && homeUserInfos.size() > 0) {
			HomeUserInfo homeUserInfo = homeUserInfos.get(0);
			String state = homeUserInfo.getStage_flag();
			homeUserInfoData.saveState_flag(state);
			if ("2".equals(state)) {
				JSONArray jsonArray = response.getJSONArray("base");
				JSONObject jSONObject = jsonArray.getJSONObject(0);
				PregnancyBean pregnancyBean = gson.fromJson(jSONObject.toString(), PregnancyBean.class);
				int weeks= Integer.parseInt(pregnancyBean.getWeeks());
				homeUserInfoData.saveWeeks(weeks);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears instance only if it still points here, so a newer HomeActivity that already ran
		// initView keeps its reference.
		if (instance == this) {
			instance = null;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	// 判断返回键，选择退出的方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, back at 0 ms shows the toast and sets isExit, and back at 600 ms finishes.
		// Back at 1200 ms only shows the toast again, because the timer reset the flag at 1000 ms.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isExit == true) {
				finish();
			} else {
				isExit = true;
				ToastUtil.show(this, "再按一次退出");
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// 将退出标识设置为false
						isExit = false;
						timer.cancel();
					}
				}, 1000);
				ret = true;// 不执行父类点击事件
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/***************
	 * EventBus get Response start
	 ****************/

	public void onEventMainThread(RequestHomeInfoEvent requestHomeInfoEvent) {
		// EventBus delivers a RequestHomeInfoEvent to a method named onEventMainThread on the main
		// thread. When the user is not logged in, the saved home JSON is reposted as a
		// PostHomeInfoEvent, so the same listeners handle both paths.
		if (Token.getInstance().isHasLogin()) {
			// A date time of -1 means no time stamp; any other value is sent as its decimal
			// string, so 1500 becomes "1500".
			if (requestHomeInfoEvent.getDateTime() == -1) {
				requestHomeUserInfo(null);
			} else {
				requestHomeUserInfo("" + requestHomeInfoEvent.getDateTime());
			}
		} else {
			HomeUserInfoData homeUserInfoData = new HomeUserInfoData();
			PostHomeInfoEvent postHomeInfoEvent = new PostHomeInfoEvent();
			postHomeInfoEvent.setJsonData(homeUserInfoData.getHomeBean());
			EventBus.getDefault().post(postHomeInfoEvent);
		}
	}
}
