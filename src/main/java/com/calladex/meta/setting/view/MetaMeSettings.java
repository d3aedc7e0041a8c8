/*
 * Runs the settings screen. Clicks open sub-screens or show confirmation popups that clear caches
 * or chat tables, or log out. A push switch saves its state in the "ispush" preferences and
 * uploads it. initView must bind the views before initData uses them. initData also builds the
 * logout dialog that loginOut shows, and onDestroy drops it. Logout runs one shared sequence,
 * written twice: in setLogOutInfo and in the dialog built in initData. It clears the token,
 * finishes the screen, stops the chat socket, sets HAS_LOGIN_OUT in "config" and posts a
 * LoginOutEvent.
 */
package com.calladex.meta.setting.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.activate.view.UserLogin;
import com.calladex.meta.askQuestion.model.ChatMessageHelper1;
import com.calladex.meta.background.chat.ChatSocketManager;
import com.calladex.meta.background.db.ComperProvider;
import com.calladex.meta.background.interfaces.OnPopupWindowClickListener;
import com.calladex.meta.baseclass.AppActivityManager;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.userInfo.model.LoginOutEvent;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.userInfo.view.Perfectpersonaldata;
import com.calladex.meta.utils.DataCleanManager;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.CheckSwitchButton;
import com.calladex.meta.view.PopupWindowCommon;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaMeSettings extends MetaAbstractActivity {

	/**
	 * Holds 1 when the push switch is on and 0 when it is off; loadData sends it to the server.
	 */
	private int isPush = 0;
	private TextView title, cacheSize;
	private CheckSwitchButton switchButton;
	private SharedPreferences sharedPreferences;
	private TextView time_tips;
	/**
	 * Logout confirmation dialog, created in initData and set back to null in onDestroy, so it
	 * exists only between those two calls.
	 */
	private AlertDialog.Builder builder;

	@Override
	protected void onResume() {
		super.onResume();
		// Records the "SetUp" analytics event each time the screen comes to the front, not just
		// when it is first created.
		MobclickAgent.onEvent(this, "SetUp");
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.blacklist:
			startActivity(new Intent(this, BlackList.class));
			break;
		case R.id.account_manger:
			// isPrefectKanKan is checked first, so such a user gets the complete-profile popup
			// whether or not isHasLogin is true. Only a user who is neither sees the login popup
			// or the account screen.
			if (Token.getInstance().isPrefectKanKan()) {
				setInfo(MetaMeSettings.this, v);
			} else if (!Token.getInstance().isHasLogin()) {
				setLoginInfo(MetaMeSettings.this, v);
			} else {
				startActivity(new Intent(this, AccountManagement.class));
			}
			break;
		case R.id.privacysettings:
			startActivity(new Intent(this, PrivacySettings.class));
			break;
		case R.id.clearcache:
			clearCache(v);
			break;
		case R.id.deletechatmess:
			deleteChatMes(v);
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedBack.class));
			break;
		case R.id.aboutus:
			startActivity(new Intent(this, Aboutus.class));
			break;
		case R.id.login_out:
			
			// Users with isPrefectKanKan get the three-choice popup warning that data will be
			// lost. Everyone else gets the plain confirmation dialog.
			if (Token.getInstance().isPrefectKanKan()) {
				setLogOutInfo(MetaMeSettings.this, v);
			} else {
				loginOut(v);
			}
			break;

		default:
			break;
		}

	}

	public void setInfo(Activity mContext, View parent) {

		final PopupWindowCommon popupWindowCommon = new PopupWindowCommon(mContext, parent, "需要完善信息才能访问", "完善资料", "取消");
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void secondButtonClick() {
			}

			@Override
			public void firstButtonClick() {
				gotoPrefectUserInfo();
				popupWindowCommon.dismiss();
			}
		});
	}
	
	public void setLogOutInfo(Activity mContext, View parent) {

		final PopupWindowCommon popupWindowCommon = new PopupWindowCommon(mContext, parent, "您的帐号信息不完善，注销登录后数据将会丢失，要考虑清楚哦", "注销登录", "再想想",2);
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void perfectButtonClick() {
				// The extra button in this popup sends the user to fill in the profile instead of
				// logging out.
				super.perfectButtonClick();
						gotoPrefectUserInfo();
						popupWindowCommon.dismiss();
			}
			@Override
			public void secondButtonClick() {
			}
			@Override
			public void firstButtonClick() {
				// Same logout sequence as the dialog's positive button in initData; a change to
				// one should be made to the other.
				popupWindowCommon.dismiss();
				Token.getInstance().clearAll();
				MetaMeSettings.this.finish();
				ChatSocketManager.getInstance().stopSocketClient();
				SharedPreferencesUtil.put("config", "HAS_LOGIN_OUT", true);
				EventBus.getDefault().post(new LoginOutEvent());
			}
		});
	}
	
	public void setLoginInfo(Activity mContext, View parent) {

		final PopupWindowCommon popupWindowCommon = new PopupWindowCommon(mContext, parent, "请先登录才可以访问", "登录", "取消");
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void secondButtonClick() {
			}

			@Override
			public void firstButtonClick() {
				finish();
				Intent intent = new Intent(MetaMeSettings.this, UserLogin.class);
				// Request code 1222 tags this login request.
				startActivityForResult(intent, 1222);
				AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
			}
		});
	}
	
	public void clearCache(View view) {
		PopupWindowCommon pop = new PopupWindowCommon(this, view, "即将删除所有的缓存信息","删除", "再想想");
		pop.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void secondButtonClick() {}

			@Override
			public void firstButtonClick() {
				// Deletes all rows at the JSON cache URI, since the selection is null.
				getContentResolver().delete(ComperProvider.JSONCACHE_URI, null, null);
				DataCleanManager.deleteFiles(MetaMeSettings.this);
				// The label is set to zero directly rather than measured again after the deletion.
				cacheSize.setText("0.00MB");
				ToastUtil.show(MetaMeSettings.this, "删除成功");
			}
		});
	}

	public void deleteChatMes(View view) {
		PopupWindowCommon pop = new PopupWindowCommon(this, view, "即将删除所有的聊天信息","删除", "再想想");
		pop.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void secondButtonClick() {}

			@Override
			public void firstButtonClick() {
				ChatMessageHelper1.getInstance(MetaMeSettings.this).clearAllChatTable();
				ToastUtil.show(MetaMeSettings.this, "删除成功");
			}
		});
	}
	public void loginOut(View view) {

	 // builder is null before initData and after onDestroy, and then the click does nothing.
	 if(builder!= null) 
		 builder.show();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.compersettings;
	}

	@Override
	public void initView() {
		 title = (TextView) findViewById(R.id.title);
		 switchButton = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
		 cacheSize = (TextView) findViewById(R.id.cachesize);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		title.setText("设置");
		 // Confirming runs the logout sequence. The negative button has a null listener, so it
		 // only closes the dialog.
		 builder = new AlertDialog.Builder(this).setPositiveButton("注销", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Token.getInstance().clearAll();
						MetaMeSettings.this.finish();
						ChatSocketManager.getInstance().stopSocketClient();
						SharedPreferencesUtil.put("config", "HAS_LOGIN_OUT", true);
						EventBus.getDefault().post(new LoginOutEvent());
					}
				}).setTitle("是否注销？").setNegativeButton("取消", null);

		cacheSize.setText(DataCleanManager.getCacheImages(this));
		// Mode 0 is Context.MODE_PRIVATE; the file and the key share the name "ispush".
		sharedPreferences = getSharedPreferences("ispush", 0);
		// The saved state is restored before the listener is attached, so opening the screen does
		// not send a push request. A missing key reads as off.
		switchButton.setChecked(sharedPreferences.getBoolean("ispush", false));
		cacheSize.setText(DataCleanManager.getCacheImages(this)); 
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("ispush", isChecked);
						// commit() writes synchronously, so the saved value is already stored when
						// the upload starts.
						editor.commit();
						if (isChecked) {
							isPush = 1;
						} else {
							isPush = 0;
						}
						// isPush is assigned just before this call because loadData reads it to
						// build the request.
						startLoadData();
					}
				});
	}


	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		// The server's "msg" for the push switch is shown; bad JSON or a missing "msg" shows
		// nothing.
		if (objectMeta != null) {
			try {
				ToastUtil.show(this,new JSONObject(objectMeta.getJson()).getString("msg"));
			} catch (Exception e) {

			}
		}
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {
		// Sends the current isPush value, 0 or 1; getLoadData then shows the server's reply.
		return MetaComperApplication.getapiUsers().setIsPush(isPush);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the builder here makes a later loginOut call a no-op instead of showing a
		// dialog for a destroyed screen.
		builder = null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}
	

	private void gotoPrefectUserInfo() {
		Gson gson = new Gson();
		HomeUserInfoData homeUserInfoData = new HomeUserInfoData();
		homeUserInfoData.getState_flag();
		UserInfoData userInfoData = new UserInfoData();
		// Reads the stored user info. The result may be null, and it is logged as JSON for
		// debugging.
		UserInfo userInfo = userInfoData.getUserInfo(UserInfo.class);
		Log.d("yzh",gson.toJson(userInfo));
		Intent intent = new Intent(MetaMeSettings.this, Perfectpersonaldata.class);
		// With no stored info the profile screen starts without a "user_info" extra.
		if (userInfo != null) {
			intent.putExtra("user_info",userInfo);
		}
		startActivity(intent);
	}
}
