/*
 * Lets the application's current user edit profile fields, pick a province, city and district from
 * a local database, and replace the avatar with a camera or gallery image. setupView binds the
 * views and loads the province list, and onResume fills the fields from the stored user. The three
 * spinners cascade: each selection reloads the next level's list. Submitting sends an EditUserInfo
 * request; handler turns its reply into GetUserInfo and then GetUserLevel, refreshing the stored
 * user before the loading dialog is dismissed. Avatar images come back through onActivityResult,
 * are written to a file, and are uploaded on a background thread that reports to handler.
 */
package com.example.jdb.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.jdb.bean.UserReturnValue;
import com.example.jdb.city.DBManager;
import com.example.jdb.city.MyAdapter;
import com.example.jdb.city.MyListItem;
import com.example.jdb.view.LoadingDialog;
import com.example.jdb.view.RoundImageView;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.example.util.HttpUtil;
import com.example.util.ImageUtil;
import com.example.util.Utility;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for iv_file; every other clickable view gets an anonymous
 * listener in setupView.
 */
public class ModifyMyInfoActivity extends BaseActivity implements
		View.OnClickListener {
	// 昵称
	private EditText et_nickname;
	// 手机
	private EditText et_phone;
	// 邮箱
	private EditText et_mail;
	// 提交按钮
	private ImageView iv_sumbit;
	// title
	private TextView tv_title;
	// 固定标题tiao
	private ImageView iv_right;
	// 返回按钮
	private ImageView iv_back;
	// 个人中心按钮
	private RoundImageView ri_user;
	// 进度条
	private ProgressBar pb;
	// 百分比
	private TextView tv_finished;
	// 是否绑定手机
	private TextView tv_bing;
	// 手机修改
	private TextView tv_modify;
	// 是否绑定邮箱
	private TextView tv_email_bing;
	// 邮箱修改
	private TextView tv_email_modify;
	// 性别 男
	private RadioButton cb_nan;
	// 性别 女
	private RadioButton cb_nv;
	// 个人中心
	private ImageView iv_icon_user;
	// 修改密码按钮
	private ImageView btn_modifypass;
	// 当前用户
	private User user;
	// 数据库
	private SQLiteDatabase db;
	/**
	 * db and dbm are reassigned on every spinner load. Each initSpinner method opens, queries and
	 * closes them, so neither holds an open database between calls.
	 */
	private DBManager dbm;

	/**
	 * The submit listener reads the selected items of these three spinners directly, not the
	 * province, city and district fields below.
	 */
	private Spinner spinner1 = null;// 获取省的Spinner

	private Spinner spinner2 = null;// 获取市的Spinner

	private Spinner spinner3 = null;// 获取区的Spinner

	/**
	 * province, city and district are written by the selection listeners only; nothing in this
	 * class reads them back to build the address.
	 */
	private String province = null; // 获取当前省的名字

	private String city = null; // 获取当前市的名字

	private String district = null; // 获取当前区的名字

	// 图片上传按钮
	private ImageView upload_file;
	// 添加图片
	private ImageView iv_file;
	// title中布局
	private ImageView iv_modity;
	// 弹出框
	private AlertDialog dialog;
	// 相册裁剪后的图片路径
	private File sdcardTempFile;
	// 待上传的图片路径
	private String currentFilePath;

	/**
	 * Message code for a failed request, handled in the same switch as the request codes declared
	 * further down; a duplicate value there would not compile.
	 */
	private final int FAIED = -1;
	/**
	 * Side length in pixels requested from the gallery crop; startPhotoZoom uses its own literal
	 * 300 for the camera crop.
	 */
	private int crop = 300;
	// 拍照图片文件
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * pd covers the profile submit chain and is dismissed when that chain ends or fails; pd_dialog
	 * covers only the avatar upload and is dismissed by the UPLOAD_USER_ICON message.
	 */
	private LoadingDialog pd;
	private LoadingDialog pd_dialog;
	/**
	 * Set once onActivityResult receives a camera or gallery image. The upload button refuses to
	 * run until then, because currentFilePath is unset before that.
	 */
	private boolean isPictureSelected = false;

	/**
	 * Dismissing here keeps the loading dialog from staying on screen while the activity is in the
	 * background; a later reply checks isShowing and skips the dismiss.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_detail;
	}

	/**
	 * The user and its stored address are read before initSpinner1 runs, because the spinner
	 * loaders preselect entries from addressStr.
	 */
	@Override
	protected void setupView() {

		iv_modity = (ImageView) findViewById(R.id.btn_modify);
		btn_modifypass = (ImageView) findViewById(R.id.btn_modifypass);
		btn_modifypass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ModifyMyInfoActivity.this,
						ModifyPassActivity.class);
			}
		});
		tv_bing = (TextView) findViewById(R.id.tv_bing);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		tv_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ModifyMyInfoActivity.this,
						PhoneBindActivity.class);
			}
		});
		tv_email_bing = (TextView) findViewById(R.id.tv_email_bing);
		tv_email_modify = (TextView) findViewById(R.id.tv_email_modify);
		tv_email_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_finished = (TextView) findViewById(R.id.tv_finished);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_mail = (EditText) findViewById(R.id.et_mail);
		iv_sumbit = (ImageView) findViewById(R.id.iv_sumbit);
		// Validates nickname, then phone, then email, and stops at the first failure. Phone and
		// email may be left empty, but if filled they must pass Utility's format checks.
		iv_sumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_nickname.getText().toString().equals("")) {
					showCustomMessageOK("提示", "昵称不能为空");
					return;
				}
				if (et_phone.getText().toString().length() != 0
						&& !Utility.isMobileNO(et_phone.getText().toString())) {
					showCustomMessageOK("提示", "手机号码不正确");
					return;
				}

				if (et_mail.getText().toString().length() != 0
						&& !Utility.emailFormat(et_mail.getText().toString())) {
					showCustomMessageOK("提示", "邮箱格式不正确");
					return;
				}

				// pd is shown before the request and is dismissed only by handler, either at the
				// end of the MODIFY_INFO, GET_USERINFO, GET_USERLEVEL chain or on a failure
				// branch.
				pd = new LoadingDialog(ModifyMyInfoActivity.this);
				pd.setCanceledOnTouchOutside(false);
				pd.show();

				// logincode and mobilecode come from the stored user and are sent on every request
				// in this class; code is a fresh DateUtil value for each request.
				Map<String, String> parameter = new HashMap<String, String>();
				parameter.put("job", "EditUserInfo");
				parameter.put("logincode", user.getData());
				parameter.put("mobilecode", user.getMobilecode());
				parameter.put("nickname", et_nickname.getText().toString());
				parameter.put("mobile", et_phone.getText().toString());
				parameter.put("email", et_mail.getText().toString());
				
				parameter.put("code", DateUtil.getSecurityDate());
				// sex is sent as the string true when the male button is checked, matching
				// refreshView, which checks cb_nan when isSex() is true.
				if (cb_nan.isChecked()) {
					parameter.put("sex", "true");
				} else {
					parameter.put("sex", "false");
				}

				// A province must be selected here. A missing city or district becomes an empty
				// segment, so province A with no city selected gives A||.
				String sheng = ((MyListItem) spinner1.getSelectedItem())
						.getName();
				MyListItem shi = (MyListItem) spinner2.getSelectedItem();
				MyListItem qu = (MyListItem) spinner3.getSelectedItem();
				String city = shi == null ? "" : shi.getName();
				String xian = qu == null ? "" : qu.getName();

				// Writes the address field, not a local, in the same three-part form that
				// setupView splits on | to preselect the spinners.
				address = sheng + "|" + city + "|" + xian;
				parameter.put("address", address);
				// The reply arrives on handler as a MODIFY_INFO message.
				AsyncGetRequest request = new AsyncGetRequest(
						mDefaultThreadPool, mAsyncRequests, handler);
				request.request("http://www.portal-service.example/AppService/DataService.aspx",
						parameter, MODIFY_INFO);
			}
		});
		// The submit listener reads these buttons only when clicked, by which time setupView has
		// bound them.
		cb_nan = (RadioButton) findViewById(R.id.cb_nan);
		cb_nv = (RadioButton) findViewById(R.id.cb_nv);
		iv_icon_user = (ImageView) findViewById(R.id.iv_icon_user);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ri_user = (RoundImageView) findViewById(R.id.ri_user);
		ri_user.setVisibility(View.VISIBLE);
		ri_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ModifyMyInfoActivity.this,
						MainActivity.class);
			}
		});

		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setVisibility(View.INVISIBLE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("完善资料");

		// Sizes iv_modity and btn_modifypass to half the screen width while keeping the
		// user_up_detai drawable's aspect ratio. For example, a 200 by 80 drawable on a 720-pixel
		// screen gives 360 by 144.
		double iv_rule_width = getResources()
				.getDrawable(R.drawable.user_up_detai).getIntrinsicWidth();
		double iv_rule_heigh = getResources()
				.getDrawable(R.drawable.user_up_detai).getIntrinsicHeight();
		double width_rule = activityManager.getSCREENWIDTH() / 2;
		double height_rule = iv_rule_heigh * (width_rule / iv_rule_width);

		// Both buttons share one LayoutParams object, so they always get the same width, height
		// and zero top margin.
		LinearLayout.LayoutParams relativeLayoutParamsshuoming = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParamsshuoming.width = ((int) width_rule);
		relativeLayoutParamsshuoming.height = ((int) height_rule);
		relativeLayoutParamsshuoming.topMargin = 0;
		iv_modity.setLayoutParams(relativeLayoutParamsshuoming);
		btn_modifypass.setLayoutParams(relativeLayoutParamsshuoming);

		iv_file = (ImageView) findViewById(R.id.iv_file);
		upload_file = (ImageView) findViewById(R.id.upload_file);
		// Requires a selected picture and mounted external storage. The image at currentFilePath
		// is shrunk by ImageUtil and saved as a renamed copy, and that copy is what gets uploaded.
		upload_file.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPictureSelected) {
					showCustomMessageOK("提示", "请先选择图片");
				} else {

					String filepath = currentFilePath;
					
					
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						final File uploadFile = new File(filepath);
						if (uploadFile.exists()) {
							pd_dialog = new LoadingDialog(
									ModifyMyInfoActivity.this);
							pd_dialog.setCanceledOnTouchOutside(false);
							pd_dialog.show();
							Bitmap bitmap = ImageUtil.getimage(uploadFile.getAbsolutePath());
							final File file = ImageUtil.saveCompressImage(bitmap, ImageUtil.rename("touxiang.jpg"));
							// The same logincode, mobilecode and code values as the GET requests
							// are built into the query string, because HttpUtil.uploadFile is
							// given only a file and a URL.
							final String uri = "http://www.portal-service.example/AppService/DataService.aspx"
									+ "?job=PostUserLogo" + "&logincode="
									+ user.getData() + "&mobilecode="
									+ user.getMobilecode() + "&code="
									+ DateUtil.getSecurityDate();
							// The upload runs off the main thread. Its result returns through
							// handler, so every view change happens back on the main thread.
							new Thread() {
								@Override
								public void run() {
									super.run();
									
									String resultStr = HttpUtil.uploadFile(
											file, uri);

									Gson gson = new Gson();
									JSONObject json = null;
									// A null, empty or unparsable reply leaves json null, so
									// resultMsg stays the network error text.
									if (resultStr != null && !resultStr.equals("")) {
										try {
											json = new JSONObject(resultStr);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									String resultMsg = "网络通讯错误";
									if (json != null) {

										ReturnValue uploadValue = gson
												.fromJson(json.toString(),
														ReturnValue.class);
										int code = uploadValue.getCode();
										resultMsg = uploadValue.getMessage();
										// Only code 1 triggers a refetch of the user through
										// GET_USERINFO, so the new HeadPortrait path reaches
										// MyApplication. That chain ends by dismissing pd, not
										// pd_dialog.
										if (code == 1) {

											Map<String, String> parameter = new HashMap<String, String>();
											parameter.put("job", "GetUserInfo");
											parameter.put("logincode",
													user.getData());
											parameter.put("mobilecode",
													user.getMobilecode());
											parameter.put("code",
													DateUtil.getSecurityDate());
											AsyncGetRequest request = new AsyncGetRequest(
													mDefaultThreadPool,
													mAsyncRequests, handler);
											request.request(
													"http://www.portal-service.example/AppService/DataService.aspx",
													parameter, GET_USERINFO);

										}
									}
									// Sent whether or not the upload succeeded; resultMsg holds
									// either the server's message or the network error text.
									Message message = new Message();
									message.what = UPLOAD_USER_ICON;
									message.obj =  resultMsg;
									handler.sendMessage(message);
								}
							}.start();
						} else {
							showCustomMessageOK("提示", "图片不存在");
						}
					} else {
						Toast.makeText(ModifyMyInfoActivity.this, "sd卡错误", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});

		// iv_file is handled by the activity's own onClick, which offers camera or gallery.
		iv_file.setOnClickListener(this);
		// 存储文件路径
		sdcardTempFile = new File("/mnt/sdcard/", "tmp_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");

		// 获取用户地址，例如：广东|广州市|番禺区
		user = ((MyApplication) getApplication()).getUser_2();
		// addressStr stays null when the stored address is null. The spinner loaders use it only
		// when it splits into exactly three parts.
		String address = user.getContactAddress();
		if (address != null) {
			addressStr = address.split("\\|");
		}
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner1.setPrompt("省");
		spinner2.setPrompt("城市");
		spinner3.setPrompt("地区");
		// Loads provinces; the selection listeners then load cities and districts in turn.
		initSpinner1();
	}

	/**
	 * Refilling on every resume makes the fields reflect the application's user again after
	 * returning from another screen, replacing any unsaved edits.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}

	/**
	 * Copies the application's current user into the form. The avatar comes only from the memory
	 * cache, keyed by the server base address plus HeadPortrait; on a cache miss the image views
	 * keep what they already show.
	 */
	private void refreshView() {
		user = ((MyApplication) getApplication()).getUser_2();

		// 头像uri
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache("http://www.portal-service.example/"
				+ user.getHeadPortrait());
		if (bitmap != null) {
			ri_user.setImageBitmap(bitmap);
			iv_icon_user.setImageBitmap(bitmap);
		}

		// 昵称
		et_nickname.setText(user.getNickname());

		// 手机号码
		et_phone.setText(user.getMobile());

		// 邮箱
		et_mail.setText(user.getLoginName());

		// 性别
		if (user.isSex()) {
			cb_nv.setChecked(false);
			cb_nan.setChecked(true);
		} else {
			cb_nan.setChecked(false);
			cb_nv.setChecked(true);
		}

		// 用户等级完成度
		String finished = user.getLevelFinish();
		// LevelFinish is a percentage string parsed straight into the progress bar, so 60 fills 60
		// units. A non-numeric value throws NumberFormatException.
		if (finished != null) {
			pb.setProgress(Integer.parseInt(finished));
		}
		tv_finished.setText(user.getLevelFinish() + "%");

		// 手机绑定情况
		if (user.getMobile() != null && !user.getMobile().equals("")) {
			// A non-empty mobile shows the bound label and a change action; an empty or null one
			// shows unbound and a bind action. The email rows below do the same using LoginName.
			tv_bing.setText("已绑定");
			tv_modify.setText("修改");
		} else {
			tv_bing.setText("未绑定");
			tv_modify.setText("去绑定");
		}

		// 邮箱绑定情况
		if (user.getLoginName() != null && !user.getLoginName().equals("")) {
			tv_email_bing.setText("已绑定");
			tv_email_modify.setText("修改");
		} else {
			tv_email_bing.setText("未绑定");
			tv_email_modify.setText("去绑定");
		}

	}

	// 根据对应的信息获取位置
	private void getPosition(Spinner sp, String tag) {
		// Linear search by display name where the first match wins; with no match the spinner
		// keeps its current selection. A new selection lets the spinner's listener reload the next
		// level.
		for (int i = 0; i < sp.getCount(); i++) {
			MyListItem item = (MyListItem) sp.getAdapter().getItem(i);
			if (tag.equals(item.getName())) {
				sp.setSelection(i);
				break;
			}
		}
	}

	/**
	 * These codes are passed to AsyncGetRequest and matched in handler's switch.
	 */
	private static final int MODIFY_INFO = 2;
	private static final int GET_USERINFO = 1;
	private static final int GET_USERLEVEL = 3;
	private static final int UPLOAD_USER_ICON = 4;
	private static final int GET_USER = 5;

	/**
	 * Parts of the stored address split on |, used by the spinner loaders to preselect a province,
	 * city and district.
	 */
	private String[] addressStr;
	/**
	 * Last address built by the submit listener.
	 */
	private String address;

	/**
	 * Created on the main thread, so every branch runs there, including messages posted by the
	 * upload thread. In the profile chain, the MODIFY_INFO reply starts GET_USERINFO, whose reply
	 * starts GET_USERLEVEL.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				showCustomMessageOK("错误", "网络通讯失败");
				break;
			// A parse failure dismisses pd and reports the failure. Otherwise, any code other than
			// -1 shows the server message and refetches the user, while -1 dismisses pd and shows
			// the message.
			case MODIFY_INFO:
				// 修改资料成功后重新获取用户信息
				String retStr = (String) msg.obj;
				Gson gson = new Gson();

				JSONObject json = null;
				try {
					json = new JSONObject(retStr);
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
					showCustomMessageOK("错误", "网络通讯失败");
				}
				if (json != null) {

					ReturnValue returnValue = gson.fromJson(json.toString(),
							ReturnValue.class);
					int code = returnValue.getCode();
					String msgStr = returnValue.getMessage();
					if (returnValue != null && code != -1) {

						show(msgStr);
						Map<String, String> parameter = new HashMap<String, String>();
						parameter.put("job", "GetUserInfo");
						parameter.put("logincode", user.getData());
						parameter.put("mobilecode", user.getMobilecode());
						parameter.put("code", DateUtil.getSecurityDate());
						AsyncGetRequest request = new AsyncGetRequest(
								mDefaultThreadPool, mAsyncRequests, handler);
						request.request("http://www.portal-service.example/AppService/DataService.aspx",
								parameter, GET_USERINFO);

					} else {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}

						show(msgStr);
					}
				}
				break;
			// On success the fetched User replaces the application's user. Its login flag,
			// logincode and mobilecode are set from the current user rather than taken from the
			// reply.
			case GET_USERINFO:
				// 保存用户信息后再获取用户等级
				String userInfoJson = (String) msg.obj;
				Gson gson2 = new Gson();

				JSONObject json2 = null;
				try {
					json2 = new JSONObject(userInfoJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json2 != null) {

					UserReturnValue userValue = gson2.fromJson(
							json2.toString(), UserReturnValue.class);
					int code = userValue.getCode();
					if (userValue != null && code != -1) {
						User userData = userValue.getData();
						userData.setLogin(true);
						userData.setData(user.getData());
						userData.setMobilecode(user.getMobilecode());
						// Icon_uri is built only when the reply has a HeadPortrait path.
						if (userData.getHeadPortrait() != null) {

							userData.setIcon_uri("http://www.portal-service.example/"
									+ userData.getHeadPortrait());
						}

						((MyApplication) getApplication()).setUser(userData);

						// user still refers to the previous object here; its login codes were
						// copied into userData, so both hold the same values.
						Map<String, String> parameter1 = new HashMap<String, String>();
						parameter1.put("job", "GetUserLevel");
						parameter1.put("logincode", user.getData());
						parameter1.put("mobilecode", user.getMobilecode());

						parameter1.put("code", DateUtil.getSecurityDate());
						AsyncGetRequest request1 = new AsyncGetRequest(
								mDefaultThreadPool, mAsyncRequests, handler);
						request1.request("http://www.portal-service.example/AppService/DataService.aspx",
								parameter1, GET_USERLEVEL);

					} else {

						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}
				}

				break;
			// Only LevelName and LevelFinish are copied from this reply into the stored user. pd
			// is dismissed whatever the outcome, which ends the chain.
			case GET_USERLEVEL:
				String userLevelJson = (String) msg.obj;
				Gson gson3 = new Gson();

				JSONObject json3 = null;
				try {
					json3 = new JSONObject(userLevelJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json3 != null) {
					UserReturnValue userValue = gson3.fromJson(
							json3.toString(), UserReturnValue.class);
					int code = userValue.getCode();
					if (userValue != null && code != -1) {
						User userData = userValue.getData();

						((MyApplication) getApplication()).getUser_2()
								.setLevelName(userData.getLevelName());

						((MyApplication) getApplication()).getUser_2()
								.setLevelFinish(userData.getLevelFinish());
					}

				}
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				break;
			// pd_dialog is always assigned before an upload thread starts, so it is set when this
			// message arrives.
			case UPLOAD_USER_ICON:
				String uploadResult = (String) msg.obj;
				pd_dialog.dismiss();
				showCustomMessageOK("提示", uploadResult);
				break;

			default:
				break;
			}
		}
	};

	// 获取得到拍照后储存的相片的名称
	private String getPhotoFileName() {
		// Produces IMG_ followed by the date as yyyyMMdd, an underscore, the time as HHmmss, and
		// .jpg. It is called from the tempFile field initializer, so the camera file name is fixed
		// for the activity's lifetime.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void initializedData() {

	}

	/**
	 * Request codes: 100 is the gallery pick with crop, 101 the camera shot, and 102 the crop of
	 * that shot. Any result other than RESULT_OK, including a cancelled crop, leaves
	 * currentFilePath and isPictureSelected unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {// 取消了相机、相册或裁剪
			return;
		}
		// The gallery crop writes its output to sdcardTempFile, so the image is decoded from there
		// and that path becomes the upload source.
		if (requestCode == 100) {// 相册中取得的图片显示并且在ImageView中显示(最终需要拿到其Bitmap对象，将其转换成文件，用来上传到服务器中)；
			Bitmap bmp =BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
			if (bmp != null) {
				ri_user.setImageBitmap(bmp);
				iv_icon_user.setImageBitmap(bmp);
			}
			Log.i("sdcardTempFile",sdcardTempFile.getAbsolutePath());
			currentFilePath = sdcardTempFile.getAbsolutePath();
			
			
			isPictureSelected = true;

		} else if (requestCode == 101) {// 拍照完成后进行裁剪
			// currentFilePath points at the camera file. If the crop then succeeds, sentPicToNext
			// writes the cropped image over that same file; otherwise the uncropped shot is what
			// gets uploaded.
			startPhotoZoom(Uri.fromFile(tempFile));
			Log.i("tempfile",tempFile.getAbsolutePath());
			currentFilePath = tempFile.getAbsolutePath();
			isPictureSelected = true;

		} else if (requestCode == 102) {// 裁剪后的图片显示到ImageView中

			// Only shows and saves the cropped bitmap; currentFilePath was already set in the 101
			// branch.
			if (data != null) {
				sentPicToNext(data);
			}
		}

	}

	/**
	 * Asks the system crop activity for a square 300 by 300 crop, returned inline as a bitmap
	 * extra under request code 102.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是剪切图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);


		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, 102);
	}

	/**
	 * Reads the cropped bitmap from the data extra and shows it in both image views. It then
	 * JPEG-encodes it at quality 100 and writes it over currentFilePath. Any exception while
	 * writing is only printed.
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {

			Bitmap photo = bundle.getParcelable("data"); // 这个photo就是自己要的bitmap了
			if (photo != null) {
				ri_user.setImageBitmap(photo);
				iv_icon_user.setImageBitmap(photo);
			}

			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] photodata = baos.toByteArray();
				System.out.println(photodata.toString());
				// 裁剪后的图片写回拍照文件，上传的就是它
				FileOutputStream fos = new FileOutputStream(currentFilePath);
				fos.write(photodata);
				fos.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Back finishes the activity and consumes the event. Every other key returns false without
	 * calling super, so it is reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else
			return false;
	}

	/**
	 * Opens the city database, reads every province row into MyListItem entries, closes the
	 * database and binds the list to spinner1. The code column becomes pcode, and column 2 holds
	 * the name as GBK-encoded bytes.
	 */
	public void initSpinner1() {
		dbm = new DBManager(this); // 创建DBManager对象
		dbm.openDatabase(); // 打开数据库
		db = dbm.getDatabase(); // 获取数据库对象
		// 查询城市数据库，并加载到list集合中
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from province";
			Cursor cursor = db.rawQuery(sql, null);
			// The loop stops on the last row without reading it, so the block after the loop adds
			// that row. Any exception leaves the list with the rows read so far and is ignored.
			cursor.moveToFirst();
			// 把指针移动到开始位置
			while (!cursor.isLast()) {
				String pcode = cursor.getString(cursor.getColumnIndex("code"));
				byte[] b = cursor.getBlob(2);
				String name = new String(b, "gbk");
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(pcode);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String pcode = cursor.getString(cursor.getColumnIndex("code"));
			byte[] b = cursor.getBlob(2);
			String name = new String(b, "gbk");
			MyListItem myListItem = new MyListItem();
			myListItem.setName(name);
			myListItem.setPcode(pcode);
			list.add(myListItem);
			cursor.close();
		} catch (Exception e) {
		}
		dbm.closeDatabase(); // 关闭数据库
		db.close(); // 关闭数据库对象
		// 把集合list中的数据传入到数组adapter中
		MyAdapter myAdapter = new MyAdapter(this, list);
		spinner1.setAdapter(myAdapter);

		spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
		// Preselection applies only when the stored address had exactly three parts.
		if (addressStr != null) {
			if (addressStr.length == 3) {
				String sheng = addressStr[0];
				getPosition(spinner1, sheng);
			}
		}
	}

	/**
	 * Records the province name and loads its cities, using the chosen item's code as the parent
	 * key.
	 */
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			// 获取省的名字
			province = ((MyListItem) adapterView.getItemAtPosition(position)).getName();
			// 获取当前省的Id
			String pcode = ((MyListItem) adapterView.getItemAtPosition(position))
					.getPcode();
			// 调用下面的initSpinner2（）方法
			initSpinner2(pcode);

		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	// 同上
	public void initSpinner2(String pcode) {

		// Same pattern as initSpinner1, applied to the city table and filtered by the selected
		// province's code.
		dbm = new DBManager(this); // 创建DBManager对象
		dbm.openDatabase(); // 打开数据库
		db = dbm.getDatabase(); // 获取数据库对象
		// 查询城市数据库，并加载到list集合中
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from city where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			// 把指针移动到开始位置
			while (!cursor.isLast()) {
				String pcode2 = cursor.getString(cursor.getColumnIndex("code"));
				byte[] b = cursor.getBlob(2);
				String name = new String(b, "gbk");
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(pcode2);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String pcode2 = cursor.getString(cursor.getColumnIndex("code"));
			byte[] b = cursor.getBlob(2);
			String name = new String(b, "gbk");
			MyListItem myListItem = new MyListItem();
			myListItem.setName(name);
			myListItem.setPcode(pcode2);
			list.add(myListItem);
			cursor.close();
		} catch (Exception e) {
		}
		dbm.closeDatabase(); // 关闭数据库
		db.close(); // 关闭数据库对象
		// 把集合list中的数据传入到数组adapter中
		MyAdapter myAdapter = new MyAdapter(this, list);
		// 把数组adapter中的数据传入到Spinner中
		spinner2.setAdapter(myAdapter);

		spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());

		// Each reload reapplies addressStr[1], so choosing a province by hand still jumps to the
		// stored city if that name exists in the new list.
		if (addressStr != null) {
			if (addressStr.length == 3) {
				String shi = addressStr[1];
				getPosition(spinner2, shi);
			}
		}
	}

	// 同上
	public void initSpinner3(String pcode) {

		// Loads districts whose pcode equals the chosen city's code and preselects addressStr[2]
		// the same way.
		dbm = new DBManager(this); // 创建DBManager对象
		dbm.openDatabase(); // 打开数据库
		db = dbm.getDatabase(); // 获取数据库对象
		// 查询城市数据库，并加载到list集合中
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select * from district where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			// 把指针移动到开始位置
			while (!cursor.isLast()) {
				String pcode2 = cursor.getString(cursor.getColumnIndex("code"));
				byte[] b = cursor.getBlob(2);
				String name = new String(b, "gbk");
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setPcode(pcode2);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String pcode2 = cursor.getString(cursor.getColumnIndex("code"));
			byte[] b = cursor.getBlob(2);
			String name = new String(b, "gbk");
			MyListItem myListItem = new MyListItem();
			myListItem.setName(name);
			myListItem.setPcode(pcode2);
			list.add(myListItem);
			cursor.close();
		} catch (Exception e) {
		}
		dbm.closeDatabase(); // 关闭数据库
		db.close(); // 关闭数据库对象
		// 把集合list中的数据传入到数组adapter中
		MyAdapter myAdapter = new MyAdapter(this, list);
		// 把数组adapter中的数据传入到Spinner中
		spinner3.setAdapter(myAdapter);

		spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());

		if (addressStr != null) {
			if (addressStr.length == 3) {
				String qu = addressStr[2];
				getPosition(spinner3, qu);
			}
		}
	}

	// 同上
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {

		/**
		 * Records the city name and reloads districts for its code, so every city change replaces
		 * spinner3's adapter and listener.
		 */
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			city = ((MyListItem) adapterView.getItemAtPosition(position)).getName();
			String pcode = ((MyListItem) adapterView.getItemAtPosition(position))
					.getPcode();
			initSpinner3(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	/**
	 * Last level: only records the district name.
	 */
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			district = ((MyListItem) adapterView.getItemAtPosition(position)).getName();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	/**
	 * Handles only iv_file. The chooser dialog is built once and reused; which follows the item
	 * order, 0 for camera and 1 for gallery.
	 */
	@Override
	public void onClick(View v) {
		if (v == iv_file) {
			if (dialog == null) {
				dialog = new AlertDialog.Builder(this)
						.setItems(new String[] { "相机", "相册" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// The camera saves its full-size shot to tempFile, so
										// result 101 reads from that file rather than from the
										// returned intent.
										if (which == 0) {// 相机
											Intent cameraintent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											cameraintent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(tempFile));
											startActivityForResult(cameraintent,
													101);

										} else {// 相册

											// The pick intent carries crop extras and an output
											// file, so the picked image is cropped to crop by crop
											// pixels and written to sdcardTempFile before result
											// 100.
											Intent intent = new Intent(Intent.ACTION_PICK,null);
											intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
											intent.putExtra(MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(sdcardTempFile));
											intent.putExtra("crop", "true");//才有的剪切设置
											intent.putExtra("aspectX", 1);// 裁剪框比例
											intent.putExtra("aspectY", 1);
											intent.putExtra("outputX", crop);// 输出图片大小
											intent.putExtra("outputY", crop);
											startActivityForResult(intent, 100);
										}
									}
								}).create();
			}
			// Keeps repeated taps from showing the same dialog twice.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}
}
