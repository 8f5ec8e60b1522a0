/*
 * Reports whether a service is running by fetching every running service from ActivityManager and
 * matching each class name by suffix, so a simple class name is enough.
 */
package com.example.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

/**
 * 服务工具
 */
public class ServiceUtil {

	/**
	 * 判断服务是否在运行，className为服务的类名（可只写简单类名）
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list instead of a capped number of entries.
		List<RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo info : services) {
			if (info.service.getClassName().endsWith(className)) {
				return true;
			}
		}
		return false;
	}
}
