/*
 * Holds a list of activities, an optional current activity, and the screen size read once at
 * construction. getActivityByName searches the list by a class-name substring. The Jump2Activity
 * methods start an activity with FLAG_ACTIVITY_CLEAR_TOP, adding a bundle's extras when one is
 * given.
 */
package com.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.List;

public class ActivityManager {

	private List<Activity> activities;
	private Context context;
	private Activity currentActivity;
	
	public ActivityManager(List<Activity> activities, Context context) {
		super();
		this.activities = activities;
		this.context = context;
		
		// The screen size comes from the application context's display metrics. It is stored in
		// final fields, so it is never re-read after construction.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();  
		SCREENWIDTH= dm.widthPixels;
		SCREENHEIGHT= dm.heightPixels;
	}
	
	final private int SCREENWIDTH;
	final private int SCREENHEIGHT;

	public int getSCREENWIDTH() {
		return SCREENWIDTH;
	}

	public int getSCREENHEIGHT() {
		return SCREENHEIGHT;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public void setActivities(List<Activity> activities) {
		this.activities = activities;
	}
	
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	//根据activity名称寻找Activity的实例
	public Activity getActivityByName(String activityName) {
		for (Activity ac : activities) {
			// Matches any substring of the fully qualified class name, so the first listed
			// activity whose name contains it wins. For example, "Main" would match any class
			// whose full name contains "Main". Returns null when nothing matches or the list is
			// empty.
			if (ac.getClass().getName().indexOf(activityName) >= 0) {
				return ac;
			}
		}
		return null;
	}
	
	/**
	 * 页面跳转
	 * 
	 * @param activity
	 */
	public void Jump2Activity(Context context, Class<?> activity) {
		Intent intent = new Intent(context, activity);
		// With CLEAR_TOP, if the target already runs in the task, the activities above it are
		// closed rather than a new copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	/**
	 * 页面跳转
	 * 
	 * @param activity
	 */
	public void Jump2Activity(Context context, Class<?> activity, Bundle bundle) {
		Intent intent = new Intent(context, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	public void Jump2ActivityWithBundle(Context context, Class<?> mClass, Bundle mBundle) {
		Intent intent = new Intent(context, mClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		context.startActivity(intent);
	}

}
