/*
 * Launch screen that waits one second and then chooses where to go. NormalInit reads the
 * HAS_LOGIN_OUT flag from the "config" preferences and asks the Token singleton whether a login
 * exists. If neither is set, the timer posts to the handler, which shows the login and trial entry
 * buttons through FirstInit. Otherwise the timer opens HomeActivity and finishes. JPush is told of
 * each pause and resume.
 */
package com.calladex.meta.activate.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;

import cn.jpush.android.api.JPushInterface;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.view.HomeActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ComperActivity extends BaseFragmentActivity {


	private int mCount=0;
	private static final String TAG = "ComperActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comper_main);
		initView();
	}

	
	
	public void initView() {
		Log.d(TAG, "mCount="+mCount);
		NormalInit();

	}
	
	public void NormalInit(){
		// When the key is missing, the flag counts as false, so having no login alone is enough to
		// take the entry-button branch.
		Boolean hasLoginOut=SharedPreferencesUtil.get("config", "HAS_LOGIN_OUT", false, Boolean.class);
		 Token token = Token.getInstance();
		 if ((!token.isHasLogin())&&!hasLoginOut) {
				// The TimerTask runs on the timer's own thread. It cancels the timer after its
				// single run and hands control to the handler, so FirstInit touches views on the
				// main thread.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						handler.sendEmptyMessage(0);
					}
				}, 1000);
		}else {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					// This branch starts the next activity directly from the timer thread after
					// the delay, and finish keeps the launch screen out of the back stack.
					Intent intent = new Intent(ComperActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}, 1000);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	/**
	 * 首次打开应用时显示登录和体验入口
	 */

	public void FirstInit() {
		// Inflating replaces the stub in the layout, so the two buttons can only be found after
		// this call, and a second call would not find the stub again.
		ViewStub stub = (ViewStub) findViewById(R.id.isFirstlogin);
		stub.inflate();
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ComperActivity.this, UserLogin.class);
				intent.putExtra("is_introduction", true);
				startActivity(intent);
			}
		});
		findViewById(R.id.tvPreRegist).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ComperActivity.this,
								PreRegisterActivity.class);
						intent.putExtra("is_from_experience", true);
						startActivity(intent);
					}
				});
	}

	/**
	 * The handler is created along with the activity, so it handles messages on the main thread
	 * that built it. Any message it receives triggers FirstInit.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FirstInit();
		}
	};
}
