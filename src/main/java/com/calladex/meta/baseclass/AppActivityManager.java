package com.calladex.meta.baseclass;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities in the order they were created, so that a flow (login, logout,
 * registration) can close every screen but one.
 */
public class AppActivityManager {
	private static Stack<Activity> activityStack;
	private static AppActivityManager instance;

	private AppActivityManager() {
	}

	public static AppActivityManager getScreenManager() {
		if (instance == null) {
			instance = new AppActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * Removes the activity from the stack, as it is destroyed.
	 */
	public void popActivity(Activity activity) {
		if (activity != null && activityStack != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * The last created activity still open, or null when none is.
	 */
	public Activity currentActivity() {
		if (activityStack == null || activityStack.empty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * Finishes every activity on the stack except those of the given class.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		if (activityStack == null) {
			return;
		}
		Stack<Activity> others = new Stack<Activity>();
		for (Activity activity : activityStack) {
			if (!activity.getClass().equals(cls)) {
				others.add(activity);
			}
		}
		for (Activity activity : others) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
