/*
 * Changes the signed-in user's password with two requests to the app server. A submit click checks
 * that both password fields are non-empty, then sends a "getdate" request. When the handler gets
 * that reply under GET_DATE, it DES-encrypts the returned time string and sends "ModifyPassword"
 * with the login code, mobile code, both passwords and the ciphertext. When the MODIFY_PASSWORD
 * reply succeeds, the handler signs the user out and closes the screen. The user set in setupView
 * is read again while building the second request, so setupView must run before any reply arrives.
 */
package com.example.jdb.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.RoundImageView;
import com.example.net.AsyncGetRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPassActivity extends BaseActivity {
	private ImageView iv_back, iv_right;
	private RoundImageView ri_user;
	private EditText et_jiumima, et_xinmima;
	private ImageView btn_sumbit;
	private TextView tv_title;
	/**
	 * Request ids passed to AsyncGetRequest.request and matched against msg.what in the handler,
	 * which serves both steps.
	 */
	private final int MODIFY_PASSWORD = 1;
	private final int GET_DATE = 2;
	/**
	 * Taken from the application in setupView and used for the avatar cache key and for the
	 * logincode and mobilecode parameters.
	 */
	private User user;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modifypass;
	}

	/**
	 * 本地保存用户的登录信息
	 */
	void WriteSharedPreferences(boolean isLogin, String logincode) {
		// Both keys live in the private "user_info" file; each put uses its own editor and commit,
		// so there are two separate synchronous writes.
		SharedPreferences settings = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		settings.edit().putBoolean("isLogin", isLogin).commit();
		settings.edit().putString("logincode", logincode).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Returning false leaves every key other than back unhandled by this screen.
		return false;
	}

	@Override
	protected void setupView() {
		
		user = ((MyApplication) getApplication()).getUser_2();

		ri_user = (RoundImageView) findViewById(R.id.ri_user);
		ri_user.setVisibility(View.VISIBLE);
		ri_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ModifyPassActivity.this, MainActivity.class);
			}
		});
		// The avatar is looked up only in the memory cache, keyed by the server base URL plus the
		// head portrait path; on a miss the view keeps its layout image.
		Bitmap bm = imageCache.getBitmapFromMemoryCache("http://www.app-server.example/" + user.getHeadPortrait());

		if (bm != null) {
			ri_user.setImageBitmap(bm);
		}

		et_jiumima = (EditText) findViewById(R.id.et_jiumima);
		et_xinmima = (EditText) findViewById(R.id.et_xinmima);
		btn_sumbit = (ImageView) findViewById(R.id.btn_sumbit);
		btn_sumbit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These checks do not trim, so a field holding only spaces passes here even though
				// trimmed values are sent later.
				if (et_jiumima.getText().toString().equals("")) {
					showCustomMessageOK("提示", "旧密码不能为空");
				} else if (et_xinmima.getText().toString().equals("")) {
					showCustomMessageOK("提示", "新密码不能为空");
				} else {
					Map<String, String> parameter = new HashMap<String, String>();
					// job -- 要做的工作
					parameter.put("job", "getdate");
					// The passwords are not captured here; they are read from the fields when the
					// time reply is handled.
					AsyncGetRequest asyncGetRequest = new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler);
					asyncGetRequest.request("http://www.app-server.example/AppService/DataService.aspx", parameter, GET_DATE);

				}
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		// The icon is hidden but keeps a click listener.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ModifyPassActivity.this, MainActivity.class);
			}
		});
	}

	@Override
	protected void initializedData() {

	}


	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * replies are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MODIFY_PASSWORD: {

				// 判断修改结果是否正确
				String content = (String) msg.obj;

				Gson gson = new Gson();
				JSONObject jsonObject = null;
				try {
					// On a parse error the object stays null, a network failure message is shown
					// and the rest of the case is skipped.
					jsonObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
					show("网络通讯失败");
				}

				if (jsonObject != null) {
					ReturnValue timeStampBean = gson.fromJson(
							jsonObject.toString(), ReturnValue.class);
					int code = timeStampBean.getCode();
					String error = timeStampBean.getMessage();

					// Only code -1 counts as failure; any other code is treated as success and the
					// server message is shown either way.
					if (timeStampBean == null || code == -1) {// 表示失败
						show(error);
					} else {// -- 修改成功
						timeStampBean.getData();
						// Success signs the user out: the application user becomes an empty User,
						// and the saved login flag is set to false with an empty login code.
						User user_1 = new User();
						((MyApplication) getApplication()).setUser(user_1);
						WriteSharedPreferences(false, "");
						show(error);
						finish();
					}

				}

				break;
			}
			case GET_DATE: {
				String content = (String) msg.obj;

				Gson gson = new Gson();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
					show("网络通讯失败");
				}

				if (jsonObject != null) {
					// 解析服务器返回的时间串
					ReturnValue timeStampBean = gson.fromJson(jsonObject.toString(),
							ReturnValue.class);
					int code = timeStampBean.getCode();
					String error = timeStampBean.getMessage();
					if (timeStampBean == null || code == -1) {// 表示失败
						show(error);
					} else {// -- 获取时间成功
						String data = timeStampBean.getData();
						String cipherText = "";
						try {
							// Trailing CRLF pairs from the encoder are removed; if encryption
							// throws, cipherText stays empty and the request is still sent.
							cipherText = Des.encryptDES(data, "CHANGEME").replace("\r\n", "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Map<String, String> parameter = new HashMap<String, String>();
						// job -- 要做的工作
						parameter.put("job", "ModifyPassword");
						// logincode -- 登录标识
						parameter.put("logincode", user.getData());
						// mobilecode -- 加密的手机标识
						parameter.put("mobilecode", user.getMobilecode());
						// oldpassword -- 旧密码
						parameter.put("oldpassword", et_jiumima.getText().toString().trim());
						// newpassword -- 新密码
						parameter.put("newpassword", et_xinmima.getText().toString().trim());
						// code -- Des加密的时间串
						parameter.put("code", cipherText);
						// 修改密码
						AsyncGetRequest asyncGetRequest = new AsyncGetRequest(mDefaultThreadPool,
								mAsyncRequests, handler);
						// The reply returns to this same handler under MODIFY_PASSWORD.
						asyncGetRequest.request("http://www.app-server.example/AppService/DataService.aspx",
								parameter, MODIFY_PASSWORD);
					}
				}

				break;
			}

			default:
				break;
			}
		}
	};
}
