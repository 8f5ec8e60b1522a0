/*
 * Base for screens that take shared objects from the application and build themselves through
 * three hooks. onCreate fetches the activity manager, image cache and thread pool from
 * MyApplication and adds this screen to the manager's list. It then calls getLayoutId, setupView
 * and initializedData in that order. Requests placed in mAsyncRequests are cancelled in onDestroy,
 * which also removes the screen from the list before the framework teardown. show and
 * showCustomMessageOK give subclasses a short toast and a one-button dialog.
 */
package com.example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jdb.R;
import com.example.net.AsyncBaseRequest;
import com.example.net.DefaultThreadPool;
import com.example.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：onCreate中依次调用 getLayoutId()、setupView()、initializedData()
 */
public abstract class BaseActivity extends Activity {

	protected ActivityManager activityManager;
	protected ImageCache imageCache;
	protected DefaultThreadPool mDefaultThreadPool;
	protected List<AsyncBaseRequest> mAsyncRequests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication application = (MyApplication) getApplication();
		activityManager = application.getActivityManager();
		imageCache = application.getImageCache();
		mDefaultThreadPool = DefaultThreadPool.getInstance();
		// Each screen gets its own list, so onDestroy cancels only the requests this screen added.
		mAsyncRequests = new ArrayList<AsyncBaseRequest>();
		activityManager.getActivities().add(this);

		// The layout must be set before setupView, because findViewById returns null until it is
		// inflated; initializedData runs last so it can use the wired views.
		setContentView(getLayoutId());
		setupView();
		initializedData();
	}

	@Override
	protected void onDestroy() {
		//取消本页面发出的请求
		for (AsyncBaseRequest request : mAsyncRequests) {
			// Requests are cancelled before the list is cleared, so none is left running without a
			// reference.
			request.cancel();
		}
		mAsyncRequests.clear();
		activityManager.getActivities().remove(this);
		super.onDestroy();
	}

	/**
	 * 页面的布局文件
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化控件
	 */
	protected abstract void setupView();

	/**
	 * 初始化数据
	 */
	protected abstract void initializedData();

	/**
	 * 显示提示信息，没有内容时不显示
	 */
	public void show(String msg) {
		// Null or empty messages are skipped, so callers can pass a server Message directly
		// without checking it.
		if (msg == null || msg.length() == 0) {
			return;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 只有一个确定按钮的对话框
	 */
	public void showCustomMessageOK(String pTitle, String pMsg) {
		// The translucent no-title theme leaves only the layout's own frame visible; the OK
		// button's listener is the only way the dialog closes itself.
		final Dialog lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);

		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);

		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
}
