/*
 * Runs the main screen: five tab pages in a TabHost, switched by a bottom RadioGroup, and a
 * sliding side menu that shows the user's avatar and level. onCreate registers the activity with
 * the application's ActivityManager and restores the login flag and login code from the
 * "user_info" preferences into the application's User. It then builds the tabs and the menu, and
 * calls refreshView, showAlert and loadUser in that order. loadUser sends an async GetUserInfo
 * request, and the handler passes the reply to setUser and redraws the menu. onNewIntent repeats
 * the alert and the reload, and onDestroy takes the activity out of the manager's list.
 */
package com.example.jdb.ui;

import m.framework.ui.widget.slidingmenu.SlidingMenu;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ActivityManager;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.User;
import com.example.jdb.bean.UserReturnValue;
import com.example.jdb.view.RoundImageView;
import com.example.jdb.view.SecurityDialog;
import com.example.net.AsyncBaseRequest;
import com.example.net.AsyncGetRequest;
import com.example.net.DefaultThreadPool;
import com.example.util.ImageCache;
import com.example.util.ImageUtil;
import com.example.util.DateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：底部五个标签页，右侧滑菜单
 */
public class MainActivity extends TabActivity {

	/**
	 * Sliding menu laid over the tab content; setupMenu finds the avatar and level views inside
	 * its layout.
	 */
	public SlidingMenu menu;
	private TabHost mTabHost;
	private RadioGroup mRadioGroup;
	private RoundImageView roundImageView1;
	private TextView textViewLevel;
	private ActivityManager activityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 先登记，标签页里的页面才能通过名称找到主界面
		activityManager = ((MyApplication) getApplication()).getActivityManager();
		activityManager.getActivities().add(this);

		// 读取保存的登录状态
		SharedPreferences userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		// Only the login flag and login code are restored here; the rest of the profile arrives
		// later through loadUser.
		User user = ((MyApplication) getApplication()).getUser_2();
		user.setLogin(userInfo.getBoolean("isLogin", false));
		if (user.isLogin()) {
			user.setData(userInfo.getString("logincode", ""));
		}

		setContentView(R.layout.activity_maintabs);
		mTabHost = getTabHost();
		// Each tag is both the tab's identifier and its indicator label, and it must match the
		// strings used in the radio listener below.
		addTab("home", HomeActivity.class);
		addTab("msg", MsgActivity.class);
		addTab("activity", ActivitiesActivity.class);
		addTab("ring", RingActivity.class);
		addTab("user", UserActivity.class);

		mRadioGroup = (RadioGroup) findViewById(R.id.mainbar_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio id maps to one addTab tag; an id not listed leaves the current tab as
				// it is.
				if (checkedId == R.id.radio_home) {
					mTabHost.setCurrentTabByTag("home");
				} else if (checkedId == R.id.radio_msg) {
					mTabHost.setCurrentTabByTag("msg");
				} else if (checkedId == R.id.radio_activity) {
					mTabHost.setCurrentTabByTag("activity");
				} else if (checkedId == R.id.radio_ring) {
					mTabHost.setCurrentTabByTag("ring");
				} else if (checkedId == R.id.radio_user) {
					mTabHost.setCurrentTabByTag("user");
				}
			}
		});

		menu = new SlidingMenu(this);
		menu.setMenu(R.layout.menu_layout_right);
		// The menu fills the whole window on top of the tab layout.
		addContentView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setupMenu();
		// refreshView uses roundImageView1 and textViewLevel, so it must run after setupMenu has
		// looked them up.
		refreshView();
		showAlert(getIntent());
		loadUser();
	}

	private void addTab(String tag, Class<?> cls) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag)
				.setContent(new Intent(this, cls)));
	}

	private void setupMenu() {
		roundImageView1 = (RoundImageView) menu.findViewById(R.id.roundImageView1);
		textViewLevel = (TextView) menu.findViewById(R.id.textViewLevel);
		// Checks the login flag at click time, so a later login sends the same click to the
		// profile page instead of the login page.
		roundImageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!((MyApplication) getApplication()).getUser_2().isLogin()) {
					activityManager.Jump2Activity(MainActivity.this, LoginActivity.class);
					Toast.makeText(MainActivity.this, "请先登陆", Toast.LENGTH_SHORT).show();
				} else {
					activityManager.Jump2Activity(MainActivity.this, MyInfoActivity.class);
				}
			}
		});
		menu.findViewById(R.id.imageViewSecrete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SecurityDialog(MainActivity.this, R.style.MyDialog).show();
			}
		});
		menu.findViewById(R.id.imageViewAbout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(MainActivity.this, AboutActivity.class);
			}
		});
	}

	public RadioGroup getmRadioGroup() {
		return mRadioGroup;
	}

	/**
	 * 刷新侧滑菜单里的头像和等级
	 */
	public void refreshView() {
		// Looks the avatar up in the memory cache by its full URL and shows it if found; otherwise
		// it shows the default image and starts a download.
		User user = ((MyApplication) getApplication()).getUser_2();
		ImageCache imageCache = ((MyApplication) getApplication()).getImageCache();
		// When getHeadPortrait returns null, string concatenation gives a URL ending in "null"; it
		// is used only for the cache lookup, because the download below is skipped.
		String url = "http://www.portal-service.example/" + user.getHeadPortrait();
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache(url);
		if (bitmap != null) {
			roundImageView1.setImageBitmap(bitmap);
		} else {
			roundImageView1.setImageResource(R.drawable.moren);
			if (user.getHeadPortrait() != null) {
				// 下载头像，放进缓存，资料页也用这个地址取
				user.setIcon_uri(url);
				roundImageView1.setTag(url);
				ImageUtil.loadBitmaps(imageCache, menu, Collections.singletonList(user), 0, 1);
			}
		}
		// The level text is updated on both the cached and the default-image paths.
		textViewLevel.setText(user.getLevelName());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showAlert(intent);
		loadUser();
	}

	/**
	 * Request code passed to the request and checked as msg.what in the handler.
	 */
	private static final int GET_USERINFO = 1;
	/**
	 * The same list is given to every request that loadUser starts.
	 */
	private List<AsyncBaseRequest> mAsyncRequests = new ArrayList<AsyncBaseRequest>();

	/**
	 * 已登录时（登录后回到主界面、或读取了保存的登录）取会员资料：昵称、余额、等级、头像
	 */
	private void loadUser() {
		User user = ((MyApplication) getApplication()).getUser_2();
		if (user.isLogin()) {
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("job", "GetUserInfo");
			parameter.put("logincode", user.getData());
			parameter.put("mobilecode", user.getMobilecode());
			parameter.put("code", DateUtil.getSecurityDate());
			new AsyncGetRequest(DefaultThreadPool.getInstance(), mAsyncRequests, handler)
					.request("http://www.portal-service.example/AppService/DataService.aspx", parameter, GET_USERINFO);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so replies run
	 * on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			User user = ((MyApplication) getApplication()).getUser_2();
			// The login flag is checked again, so a reply that arrives after logout is ignored.
			if (msg.what == GET_USERINFO && user.isLogin()) {
				UserReturnValue userValue = new Gson().fromJson((String) msg.obj, UserReturnValue.class);
				// A code of -1 leaves the current user and the menu unchanged.
				if (userValue.getCode() != -1) {
					// 换成服务器的资料，保留登录码和机器码
					User userData = userValue.getData();
					userData.setLogin(true);
					userData.setData(user.getData());
					userData.setMobilecode(user.getMobilecode());
					((MyApplication) getApplication()).setUser(userData);
					// Redraws the avatar and level from the new data.
					refreshView();
				}
			}
		}
	};

	/**
	 * 从通知栏进入时显示推送消息，并清除该通知
	 */
	private void showAlert(Intent intent) {
		// Intents without the flag show nothing; a missing NOTIFICATION_ID cancels notification 0.
		if (intent.getBooleanExtra("IS_SHOW_ALERT_FLAG", false)) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
					.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
			new AlertDialog.Builder(this).setTitle("新消息")
					.setMessage(intent.getStringExtra("ALERT_VALUE"))
					.setPositiveButton("好", null).show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key-down, so every press goes to promptExit and the tab pages never
		// get it; all other keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			((MyApplication) getApplication()).promptExit(this);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so that lookups in the manager's list no longer return a
		// finished activity.
		activityManager.getActivities().remove(this);
		super.onDestroy();
	}
}
