/*
 * Holds app-wide state for the process. On startup it records a static context, a device id and a
 * cache path, and starts the push and share SDKs. It also loads local contact phone numbers on a
 * background thread, whose result comes back through a main-thread Handler into a static field.
 * The rest of the code reaches API client objects through static getters, each of which builds its
 * instance on first call and returns the same one afterwards. The static values context, udid and
 * cache_path stay null until onCreate has run, and phones stays null until the contacts message
 * has been handled.
 */
package com.calladex.meta.baseclass;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.background.chat.ChatSocketClient;
import com.calladex.meta.utils.GetLocalContacts;
import com.calladex.meta.utils.NetManager;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicBoolean;

public class MetaComperApplication extends Application {
	public static int messageCount = 0;
	public static int commentCount = 0;
	public static int diggCount = 0;
	public static String udid;

	public static AtomicBoolean atomicBoolean = new AtomicBoolean(false);
	private static ChatSocketClient chatSocketClient;

	/**
	 * Shows the network-error toast when NetManager.getNetInfo does not report 1, and returns true
	 * only when it reports 1. The status is read twice, once for the toast and once for the
	 * result.
	 */
	public boolean IsNetOn() {
		if (NetManager.getNetInfo(getApplicationContext()) != 1) {
			ToastUtil.show(
					getApplicationContext(),
					getResources()
							.getString(R.string.NETWORK_ERROR));
		}
		return (NetManager.getNetInfo(getApplicationContext()) == 1 ? true
				: false);
	}

	/**
	 * Set to this application in onCreate, so getContext returns null if it is called before then.
	 */
	private static Context context;
	private AppActivityManager appActivityManager = null;
	public static String cache_path;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appActivityManager = AppActivityManager.getScreenManager();
		context = this;
		udid = SociaxUIUtils.getUDID();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// Builds a path under the app's cache directory: a cache dir of /data/data/pkg/cache gives
		// /data/data/pkg/cache/meta/cache/. Only the string is built here; no directory is
		// created.
		cache_path = this.getCacheDir().getPath() + "/meta/cache/";

		ShareSDK.initSDK(this);

		// Turns off the analytics library's automatic activity-duration tracking.
		MobclickAgent.openActivityDurationTrack(false);

		// Load the local contacts' phone numbers off the main thread
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// obtainMessage ties the message to handler, so sendMessage delivers it on the
				// handler's thread and setPhones is not called from this worker thread.
				Message message = handler.obtainMessage();
				message.obj = GetLocalContacts.getStringPhone();
				handler.sendMessage(message);

			}
		});
		thread.start();
	}

	public static String getCache_path() {
		return cache_path;
	}

	public static MetaApi.ApiTemperature apiTemperature;
	public static MetaApi.ApiPushs apiPushs;

	/**
	 * Shares the apiTemperature field with getApiTemperature, so both methods return the same
	 * instance.
	 */
	public static MetaApi.ApiTemperature apiTemperature() {
		if (apiTemperature == null) {
			apiTemperature = new MetaApi.ApiTemperature();
		}
		return apiTemperature;
	}
	
	public static MetaApi.ApiPushs getApiPushs() {
		if (apiPushs == null) {
			apiPushs = new MetaApi.ApiPushs();
		}
		return apiPushs;
	}

	public static MetaApi.ApiIndexs apiIndexs;
	public static MetaApi.ApiWeights apiWeights;
	public static MetaApi.ApiIndexs getapiIndexs() {
		if (apiIndexs == null) {
			apiIndexs = new MetaApi.ApiIndexs();
		}
		return apiIndexs;
	}
	
	public static MetaApi.ApiWeights getApiWeights() {
		if (apiWeights == null) {
			apiWeights = new MetaApi.ApiWeights();
		}
		return apiWeights;
	}
	

	public static MetaApi.ApiTemperatures apiTemperatures() {
		if (apiTemperatures == null) {
			apiTemperatures = new MetaApi.ApiTemperatures();
		}
		return apiTemperatures;
	}

	public static MetaApi.ApiTemperatures apiTemperatures;
	public static MetaApi.ApiFetals apiFetals;

	public static MetaApi.ApiFetals getApiFetals() {
		if (apiFetals == null) {
			apiFetals = new MetaApi.ApiFetals();
		}
		return apiFetals;
	}

	public static MetaApi.Question apiQuestion;

	public static MetaApi.Question getQuestionInstance() {
		if (apiQuestion == null)
			apiQuestion = new MetaApi.Question();
		return apiQuestion;
	}

	private static String phones;

	/**
	 * Returns null until the handler has received the contacts thread's message.
	 */
	public static String getPhones() {
		return phones;
	}

	/**
	 * This instance setter writes the static phones field that getPhones reads.
	 */
	public void setPhones(String phones) {
		this.phones = phones;
	}

	/**
	 * Created with the no-arg constructor while the Application object is constructed, so it is
	 * bound to the main thread's looper and setPhones runs there. msg.obj carries the string from
	 * GetLocalContacts.getStringPhone.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setPhones(msg.obj.toString());
		}

	};
	public static MetaApi.ApiStages stages;

	public static MetaApi.ApiStages getApiStages() {
		if (stages == null) {
			stages = new MetaApi.ApiStages();
		}
		return stages;
	}

	public static MetaApi.ApiCircles apiCircles;

	public static MetaApi.ApiCircles getApiCircles() {
		if (apiCircles == null) {
			apiCircles = new MetaApi.ApiCircles();
		}
		return apiCircles;
	}

	public static MetaApi.ApiOtherLogins apiOtherLogins;

	public static MetaApi.ApiOtherLogins getApiOtherLogin() {
		if (apiOtherLogins == null) {
			apiOtherLogins = new MetaApi.ApiOtherLogins();
		}
		return apiOtherLogins;
	}

	public static MetaApi.Hospital apiHospital;

	public static MetaApi.Hospital getApiHospital() {
		if (apiHospital == null) {
			apiHospital = new MetaApi.Hospital();
		}
		return apiHospital;
	}

	public static MetaApi.ApiMessages apiMessages;

	public static MetaApi.ApiMessages getApiMessages() {
		if (apiMessages == null) {
			apiMessages = new MetaApi.ApiMessages();
		}
		return apiMessages;
	}

	public static MetaApi.ApiUsers apiUsers;

	public static MetaApi.ApiUsers getapiUsers() {
		if (apiUsers == null) {
			apiUsers = new MetaApi.ApiUsers();
		}
		return apiUsers;
	}

	public static MetaApi.ApiMembers apiMembers;

	public static MetaApi.ApiRepositorys apiRepository;
	public static MetaApi.ApiTimes apiTimes;

	public static MetaApi.ApiRepositorys getApiRepository() {
		if (apiRepository == null) {
			apiRepository = new MetaApi.ApiRepositorys();
		}
		return apiRepository;
	}

	/**
	 * Replaces the manager that onCreate fetched from AppActivityManager.getScreenManager.
	 */
	public void setActivityManager(AppActivityManager activityManager) {
		this.appActivityManager = activityManager;
	}

	public static void setCache_path(String cache_path) {
		MetaComperApplication.cache_path = cache_path;
	}

	public static MetaApi.ApiTemperature getApiTemperature() {
		if (apiTemperature == null) {
			apiTemperature = new MetaApi.ApiTemperature();
		}
		return apiTemperature;
	}

	public static MetaApi.ApiMembers getApiMembers() {
		if (apiMembers == null) {
			apiMembers = new MetaApi.ApiMembers();
		}
		return apiMembers;
	}
	public static MetaApi.ApiTimes getApiTimes(){
		if (apiTimes == null) {
			apiTimes = new MetaApi.ApiTimes();
		}
		return apiTimes;
	}

}
