/*
 * Tracks the app's open activities in a static stack. Activities are pushed when opened and
 * removed when finished, so the top is the newest and the one below it is the previous screen. The
 * finish methods both remove and finish, and finishAllActivity closes everything for a full exit.
 * Nothing here is synchronized, so all calls are expected on one thread.
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the app's open activities: each BaseActivity adds itself on create and is taken off
 * on destroy.
 */
public class AppManager {

	/**
	 * Public and static, so code elsewhere can change it directly, and getAllActivity returns this
	 * same stack rather than a copy.
	 */
	public static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getInstance() {
		// Created on first use with no lock, so the first call should come from the UI thread.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** The activity on top of the stack, or null when none is open. */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public Activity getLastActivity() {
		return currentActivity();
	}

	/** The activity just below the top one, or null when there is none. */
	public Activity getBeforeActivity() {
		// Index size-2: with [A, B, C] it returns B.
		return activityStack.size() < 2 ? null : activityStack.get(activityStack.size() - 2);
	}

	public Stack<Activity> getAllActivity() {
		return activityStack;
	}

	/** Takes the activity off the stack and finishes it unless it is already finishing. */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed before finishing, so the stack no longer holds it even while it is still
			// closing.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every open activity and empties the stack. */
	public void finishAllActivity() {
		// Loops over a copy, so a finish that changes activityStack cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared here, whether or not each activity has already removed itself.
		activityStack.clear();
	}
}
