/*
 * Runs the member center screen: a header scaled to screen width, the avatar, nickname, balance,
 * level progress, and a three-page ViewPager whose tabs are marked by red underline images.
 * setupView builds the views and shows a loading dialog. initializedData asks for system messages,
 * and onResume asks for fresh user info, both through AsyncGetRequest; each reply comes back to
 * the handler as a Message keyed by its request code. The handler parses JSON with Gson and
 * updates the application's shared User, which refreshView copies into the views. Logout swaps in
 * a new User, clears the saved login keys and returns to MainActivity.
 */
package com.example.jdb.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.ViewPagerAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.SystemMsgValue;
import com.example.jdb.bean.User;
import com.example.jdb.bean.UserReturnValue;
import com.example.jdb.view.LoadingDialog;
import com.example.jdb.view.RoundImageView;
import com.example.listener.UserPageChangerListner;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.google.gson.Gson;
import com.playdata.PlayDataAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的余钱界面
 */
public class UserActivity extends BaseActivity {
	/**
	 * GET_XITONG and REFRESH_RICH are passed to AsyncGetRequest as request codes and come back as
	 * msg.what; the handler treats FAIED as a failure that closes the loading dialog and shows an
	 * error.
	 */
	private final int GET_XITONG = 1;
	private final int FAIED = -1;

	private final int REFRESH_RICH = 2;// 刷新财富值

	/**
	 * Sent with the system-message request as pagesize and pageindex; currentpage starts at 1 and
	 * is not changed anywhere in this class.
	 */
	private final int PAGE_SIZE = 10;

	private int currentpage = 1;

	/**
	 * Raw list taken from SystemMsgValue.getData when a system-message reply has a code other than
	 * -1.
	 */
	private List xitongs; // 系统通知

	private RelativeLayout rl_user_icon;
	private RoundImageView iv_user_icon;// 会员头像
	private RoundImageView ri_user;// 头像
	private ImageView iv_zhanghao;
	private ImageView iv_exit;
	private ImageView iv_back;
	private ImageView iv_myinfo;
	private TextView tv_title;
	private TextView tv_xitongxiaoxi;
	private TextView tv_renwu;
	private TextView tv_duobaoquan;
	private TextView tv_nickname;// 昵称
	private TextView tv_money;// 余额
	private TextView tv_level;// 等级
	private TextView tv_finished;// 完成
	/**
	 * Tab underline images; the tab clicks and xitong/rewu/dongtai give red_line to exactly one
	 * and make the other two transparent.
	 */
	private ImageView ll_first;
	private ImageView ll_second;
	private ImageView ll_third;
	private ViewPager user_viewpager;
	/**
	 * Reference to the application's getUser_2 object, reassigned in initializedData and
	 * refreshView, so the click handlers see the latest user.
	 */
	private User user;
	/**
	 * Shown once in setupView and shared by both requests; each handler branch closes it only if
	 * it is still showing.
	 */
	private LoadingDialog pd;

	/**
	 * Created as a field of the activity, so handleMessage runs on the thread that built the
	 * activity, where the views below are touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_XITONG:// 获取系统通知
				// msg.obj carries the response body as a string; if it is not valid JSON the
				// object stays null, the update is skipped, and the dialog is still dismissed.
				String json_getxitong = (String) msg.obj;
				Gson gson = new Gson();
				JSONObject jSonObject_getXiTong = null;
				try {
					jSonObject_getXiTong = new JSONObject(json_getxitong);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jSonObject_getXiTong != null) {
					// The JSONObject is turned back into a string and mapped by Gson into
					// SystemMsgValue; a code of -1 leaves xitongs unchanged.
					SystemMsgValue systemValue = gson.fromJson(
							jSonObject_getXiTong.toString(),
							SystemMsgValue.class);
					int code = systemValue.getCode();
					String message = systemValue.getMessage();
					if (systemValue != null && code != -1) {
						xitongs = systemValue.getData();
					}
				}
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				break;
			case REFRESH_RICH:// 刷新余钱
				String jsonRich = (String) msg.obj;
				Gson gson2 = new Gson();
				JSONObject jSonObject_Rich = null;
				try {
					jSonObject_Rich = new JSONObject(jsonRich);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jSonObject_Rich != null) {
					// Only the coin balance is copied onto the shared application user, so its
					// other fields from login stay as they were.
					UserReturnValue userValue = gson2.fromJson(
							jSonObject_Rich.toString(), UserReturnValue.class);
					int code = userValue.getCode();
					if (userValue != null && code != -1) {
						// 更新余额
						User user = userValue.getData();
						((MyApplication) getApplication()).getUser_2()
								.setActityCent(user.getActityCent());
						// The balance is shown with the coin suffix appended, e.g. a value of 150
						// becomes "150多宝币".
						tv_money
								.setText(user.getActityCent() + "多宝币");
					}
				}
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				break;
			case FAIED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Shared failure path for any request: close the loading dialog, then tell the
				// user the network call failed.
				showCustomMessageOK("错误",
						"网络通讯失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void setupView() {
		// Shown before any request starts; touches outside the dialog do not close it, so the
		// screen waits for the first reply.
		pd = new LoadingDialog(UserActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		rl_user_icon = (RelativeLayout) findViewById(R.id.rl_user_icon);
		// The header is sized to keep the drawable's aspect ratio at full screen width, e.g. a
		// 720x300 image on a 1080-wide screen gives 300 * (1080 / 720) = 450, so the header
		// becomes 1080x450; doubles keep the ratio from truncating before the final int casts.
		double iv_rule_width = getResources().getDrawable(
				R.drawable.user_center).getIntrinsicWidth();// 获取宽度
		double iv_rule_heigh = getResources().getDrawable(
				R.drawable.user_center).getIntrinsicHeight();// 获取高度
		double width_rule = activityManager.getSCREENWIDTH();
		double height_rule = iv_rule_heigh * (width_rule / iv_rule_width);
		LinearLayout.LayoutParams relativeLayoutParamsshuoming = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParamsshuoming.width = (int) width_rule;
		relativeLayoutParamsshuoming.height = (int) height_rule;
		relativeLayoutParamsshuoming.topMargin = 0;
		rl_user_icon.setLayoutParams(relativeLayoutParamsshuoming);

		iv_zhanghao = (ImageView) findViewById(R.id.iv_zhanghao);
		// Account icon: a guest is sent to LoginActivity after a toast; a logged-in user goes to
		// MyDynActivity.
		iv_zhanghao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!user.isLogin()) {
					Toast.makeText(UserActivity.this, "请先登陆", 2000).show();
					activityManager.Jump2Activity(UserActivity.this,
							LoginActivity.class);
				} else {
					activityManager.Jump2Activity(UserActivity.this,
							MyDynActivity.class);
				}

			}
		});

		iv_exit = (ImageView) findViewById(R.id.iv_exit);
		// Exit icon: a guest only gets a notice; a logged-in user gets the confirmation dialog
		// built by showCustomMessage.
		iv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!user.isLogin()){
					showCustomMessageOK("提示",
							"账户还没登陆");
				}else {
					showCustomMessage(UserActivity.this, "", "退出登录？");
				}

			}
		});

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_myinfo = (ImageView) findViewById(R.id.iv_myinfo);
		// Profile icon follows the same login check as the account icon but opens
		// ModifyMyInfoActivity.
		iv_myinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!user.isLogin()) {
					Toast.makeText(UserActivity.this, "请先登陆", 2000).show();
					activityManager.Jump2Activity(UserActivity.this,
							LoginActivity.class);
				} else {
					activityManager.Jump2Activity(UserActivity.this,
							ModifyMyInfoActivity.class);
				}

			}
		});
		// The page order fixes the indexes used everywhere else: 0 system messages, 1 tasks, 2
		// activity feed.
		View xitong_view = LayoutInflater.from(UserActivity.this).inflate(
				R.layout.activity_user_item, null);// 系统消息
		View renwu_view = LayoutInflater.from(UserActivity.this).inflate(
				R.layout.activity_user_item_renwu, null);// 任务
		View dongtai_view = LayoutInflater.from(UserActivity.this).inflate(
				R.layout.activity_user_item_dongtai, null);// 动态
		List<View> views = new ArrayList<View>();
		views.add(xitong_view);
		views.add(renwu_view);
		views.add(dongtai_view);

		user_viewpager = (ViewPager) findViewById(R.id.user_viewpager);
		user_viewpager.setAdapter(new ViewPagerAdapter(views));
		user_viewpager.setCurrentItem(0);
		// Page swipes are reported to UserPageChangerListner, which is given this activity.
		user_viewpager.setOnPageChangeListener(new UserPageChangerListner(this));
		iv_user_icon = (RoundImageView) findViewById(R.id.iv_user_icon);
		ri_user = (RoundImageView) findViewById(R.id.ri_user);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("会员中心");// 会员中心
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_finished = (TextView) findViewById(R.id.tv_finished);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		tv_xitongxiaoxi = (TextView) findViewById(R.id.tv_xitongxiaoxi);
		tv_renwu = (TextView) findViewById(R.id.tv_renwu);
		tv_duobaoquan = (TextView) findViewById(R.id.tv_duobaoquan);
		// These listeners use ll_first, ll_second and ll_third, which are assigned further down;
		// that works because clicks can only arrive after setupView has returned.
		tv_xitongxiaoxi.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				user_viewpager.setCurrentItem(0);
				ll_first.setBackgroundResource(R.drawable.red_line);
				ll_second.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_third.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		});
		tv_renwu.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				user_viewpager.setCurrentItem(1);
				ll_first.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_second.setBackgroundResource(R.drawable.red_line);
				ll_third.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		});
		tv_duobaoquan.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				user_viewpager.setCurrentItem(2);
				ll_first.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_second.setBackgroundColor(getResources().getColor(R.color.transparent));
				ll_third.setBackgroundResource(R.drawable.red_line);
			}
		});
		ll_first = (ImageView) findViewById(R.id.ll_first);
		ll_second = (ImageView) findViewById(R.id.ll_second);
		ll_third = (ImageView) findViewById(R.id.ll_third);
		// The starting underline matches page 0, set with setCurrentItem(0) above.
		ll_first.setBackgroundResource(R.drawable.red_line);
		ll_second.setBackgroundColor(getResources().getColor(R.color.transparent));
		ll_third.setBackgroundColor(getResources().getColor(R.color.transparent));

	}

	/*
	 * 系统消息
	 */
	@SuppressLint("ResourceAsColor")
	public void xitong() {
		// Same steps as the system-message tab click, exposed as a public method so callers
		// outside this class can switch page and underline together.
		user_viewpager.setCurrentItem(0);
		ll_first.setBackgroundResource(R.drawable.red_line);
		ll_second.setBackgroundColor(getResources().getColor(R.color.transparent));
		ll_third.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	/*
	 * 我的任务
	 */
	@SuppressLint("ResourceAsColor")
	public void rewu() {
		// Tasks page, index 1, with the second underline marked.
		user_viewpager.setCurrentItem(1);
		ll_first.setBackgroundColor(getResources().getColor(R.color.transparent));
		ll_second.setBackgroundResource(R.drawable.red_line);
		ll_third.setBackgroundColor(getResources().getColor(R.color.transparent));

	}

	/*
	 * 我的动态
	 */
	@SuppressLint("ResourceAsColor")
	public void dongtai() {
		// Activity feed page, index 2, with the third underline marked.
		user_viewpager.setCurrentItem(2);
		ll_first.setBackgroundColor(getResources().getColor(R.color.transparent));
		ll_second.setBackgroundColor(getResources().getColor(R.color.transparent));
		ll_third.setBackgroundResource(R.drawable.red_line);
	}

	/**
	 * Logout confirmation built as a stock AlertDialog with the dialog_logout layout; the positive
	 * button runs the same logout steps as the OK button in showCustomMessage.
	 */
	public void prompLogout(Context context) {

		View exitV = LayoutInflater.from(context).inflate(
				R.layout.dialog_logout, null);

		AlertDialog.Builder ab = new AlertDialog.Builder(context);

		ab.setView(exitV);

		ab.setPositiveButton(R.string.exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// A fresh User stands for the logged-out state; the head portrait is set
						// to null so refreshView shows the placeholder images. MainActivity must
						// be registered with activityManager, because the lookup result is cast
						// and used directly.
						User user = new User();
						((MyApplication) getApplication()).setUser(user);
						WriteSharedPreferences(false, "");
						((MyApplication) getApplication()).getUser_2()
								.setHeadPortrait(null);
						refreshView();
						MainActivity mainActivity = (MainActivity) activityManager
								.getActivityByName("MainActivity");
						mainActivity.refreshView();
						Toast.makeText(UserActivity.this, "退出登录",
								2000).show();
						activityManager.Jump2Activity(UserActivity.this,
								MainActivity.class);
					}
				});

		ab.setNegativeButton(R.string.cancel, null);

		ab.show();

	}

	/**
	 * 注销登录帐号
	 */
	void WriteSharedPreferences(boolean isLogin, String logincode) {
		// 写入用户信息
		SharedPreferences userInfo = getSharedPreferences("user_info",
				MODE_PRIVATE);
		// Each key is written with its own edit and commit, so the two writes are saved separately
		// to the "user_info" preferences.
		userInfo.edit().putBoolean("isLogin", isLogin).commit();
		userInfo.edit().putString("logincode", logincode).commit();
		// 写入用户信息--end
	}

	@Override
	protected void onResume() {
		// Runs each time the screen comes to the front: refreshView shows the cached values right
		// away while the GetUserInfo request fetches the current balance for the REFRESH_RICH
		// branch.
		super.onResume();
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("job", "GetUserInfo");
		parameter.put("logincode", user.getData());
		parameter.put("mobilecode", user.getMobilecode());
		parameter.put("code", DateUtil.getSecurityDate());
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler)
				.request("http://www.shop-host.example/AppService/DataService.aspx", parameter, REFRESH_RICH);
		refreshView();
	}

	private void refreshView(){
		// Re-read on every call because logout replaces the application's user object.
		user = ((MyApplication) getApplication()).getUser_2();
		// The avatar is looked up only in the in-memory cache, keyed by the server base address
		// plus the user's head portrait path; a miss falls back to the bundled drawables.
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache("http://www.shop-host.example/"
				+ user.getHeadPortrait());
		// Both branches make ri_user visible and give it the same listener that toggles
		// MainActivity's menu; only the images differ.
		if (null != bitmap) {
			iv_user_icon.setImageBitmap(bitmap);
			ri_user.setVisibility(View.VISIBLE);
			ri_user.setImageBitmap(bitmap);
			ri_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity mainActivity = (MainActivity) activityManager
							.getActivityByName("MainActivity");
					mainActivity.menu.toggle(false);

				}
			});
		} else {
			iv_user_icon.setImageResource(R.drawable.client_none);
			ri_user.setVisibility(View.VISIBLE);
			ri_user.setImageResource(R.drawable.nav_detail);
			ri_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity mainActivity = (MainActivity) activityManager
							.getActivityByName("MainActivity");
					mainActivity.menu.toggle(false);

				}
			});
		}
		tv_nickname.setText(user.getNickname());
		tv_money.setText(user.getActityCent() + "多宝币");
		tv_level.setText(user.getLevelName());
		// A missing completion value is shown as "0%"; otherwise the value gets a percent sign,
		// e.g. 45 becomes "45%".
		if (user.getLevelFinish() == null) {
			tv_finished.setText("0%");
		} else {
			tv_finished.setText(user.getLevelFinish() + "%");
		}
	}
	/*
	 * 获取数据
	 */
	@Override
	protected void initializedData() {
		// Records a "memberclick" analytics event each time the screen loads its data.
		PlayDataAgent.onEvent(this, "memberclick");
		// 系统通知
		user = ((MyApplication) getApplication()).getUser_2();
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("job", "GetUserMessage");
		parameter.put("code", DateUtil.getSecurityDate());
		parameter.put("logincode", user.getData());
		parameter.put("mobilecode", user.getMobilecode());
		// Numbers become strings by concatenation, so the request sends pagesize "10", pageindex
		// "1" and messagetype "0".
		parameter.put("pagesize", PAGE_SIZE + "");
		parameter.put("pageindex", currentpage + "");
		parameter.put("messagetype", "0");
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler)
				.request("http://www.shop-host.example/AppService/DataService.aspx", parameter, GET_XITONG);
	}
	/**
	 * Full-screen translucent dialog without a title, built from r_okcanceldialogview with custom
	 * buttons; the given context owns the dialog.
	 */
	public void showCustomMessage(Context cotext,String pTitle,String pMsg) {
		final Dialog lDialog = new Dialog(cotext, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView)lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button)lDialog.findViewById(R.id.ok)).setText("好");
		((Button)lDialog.findViewById(R.id.cancel)).setText("取消");
		((Button)lDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
               // Cancel only closes the dialog and leaves the login state untouched.
               lDialog.dismiss();
            }
        });
		((Button)lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
				// OK runs the logout steps from prompLogout and then closes this dialog itself,
				// since a custom Dialog does not close on button clicks.
				User user = new User();
				((MyApplication)getApplication()).setUser(user);
				WriteSharedPreferences(false, "");
				((MyApplication)getApplication()).getUser_2().setHeadPortrait(null);    
				refreshView();
				MainActivity mainActivity=(MainActivity)activityManager.getActivityByName("MainActivity");
				mainActivity.refreshView();
				Toast.makeText(UserActivity.this, "退出登录", 2000).show();
				activityManager.Jump2Activity(UserActivity.this,MainActivity.class);
				lDialog.dismiss();
            }
        });
		lDialog.show();

	}

}
