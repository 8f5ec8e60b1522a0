/*
 * Application subclass that builds shared app-wide state at startup: an ActivityManager with an
 * empty activity list, an ImageCache built from the VM's maximum memory, and a User. It also makes
 * sure the app folder exists and starts MessageService unless it is already running. Two dialogs
 * ask the user to confirm exit, and confirming finishes every activity in the manager's list.
 */
package com.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.config.Path;
import com.example.jdb.R;
import com.example.jdb.bean.User;
import com.example.push.service.MessageService;
import com.example.util.ImageCache;
import com.example.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	
	private ActivityManager activityManager;
	/**
	 * The most heap memory in bytes the VM will try to use, cast to int and passed to the
	 * ImageCache constructor.
	 */
	int maxMemory= (int) Runtime.getRuntime().maxMemory();
	private ImageCache imageCache;
	
	private User user;
	
	@Override
	public void onCreate() {
		//初始化ActivityManager
		activityManager=new ActivityManager(new ArrayList<Activity>(), MyApplication.this);

		// mkdirs also creates any missing parent directories, and it runs only when the folder is
		// absent.
		File appFloder=new File(Path.APPFLODERPATH);			
		if(!appFloder.exists())
			appFloder.mkdirs();
		
		imageCache = new ImageCache(maxMemory);
		user = new User();
		
//		定位开关是否打开
		getSharedPreferences("user_info", MODE_PRIVATE).getBoolean("weizhi", true);
		
		// The service is started only when ServiceUtil reports nothing running under this name.
		if (!ServiceUtil.isServiceRunning(this, "MessageService")) {
			Intent intent = new Intent(this, MessageService.class);
			startService(intent);
		}
		
	}
	
	
	
	public User getUser_2() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}



	public ImageCache getImageCache() {
		return imageCache;
	}
	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}



	public ActivityManager getActivityManager() {
		return activityManager;
	}
	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	/**
	 * 显示退出确认对话框
	 */
	public void promptExit(final Context context) {
		// Inflated with a null parent because the dialog provides the container. The positive
		// button leads to exitApp, and the negative button only closes the dialog.
		View exitV = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null);

		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setView(exitV);
		ab.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitApp(context);
			}
		});
		ab.setNegativeButton(R.string.cancel, null);
		ab.show();
	}
	
	/**
	 * 关闭所有的acitivty
	 */
	public void exitApp(Context cotext) {
		//关闭所有的页面
		List<Activity> acs = activityManager.getActivities();
		// Only activities present in the manager's list are finished, and the list itself is not
		// cleared here.
		for (Activity ac : acs) {
			ac.finish();
		}
	}
	
	public void showCustomMessage(final Context cotext, String pTitle , String pMsg){
		// Uses a translucent theme with no title, and the layout supplies the title, message, OK
		// and cancel views. OK exits the app like promptExit's positive button does.
		final Dialog lDialog = new Dialog(cotext, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);

		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);

		((Button) lDialog.findViewById(R.id.ok)).setText("好");
		((Button) lDialog.findViewById(R.id.cancel)).setText("取消");

		((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});

		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// exitApp does not use its context argument, so passing the application
						// works here.
						exitApp(MyApplication.this);
						lDialog.dismiss();
					}
				});		
		lDialog.show();
	}
}
