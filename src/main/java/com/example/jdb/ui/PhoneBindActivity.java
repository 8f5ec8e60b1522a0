/*
 * Binds a mobile number to the signed-in user in two steps. send_code checks the number and asks
 * the service to text an activation code (GET_CODE). button1 checks the number and a non-empty
 * code, shows a blocking loading dialog and sends ActivateUser (BIND_USER). Both requests carry
 * the user's login and mobile codes plus a date-based security code from DateUtil. Replies arrive
 * on the handler, keyed by msg.what. A successful bind closes the screen, and a FAIED message
 * dismisses the dialog and reports a network error.
 */
package com.example.jdb.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.User;
import com.example.jdb.bean.UserReturnValue;
import com.example.jdb.view.LoadingDialog;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.example.util.Utility;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindActivity extends BaseActivity {
	private EditText editText1;
	private EditText editText2;
	private Button button1;
	private ImageView iv_back;
	private ImageView iv_right;
	private TextView tv_title;
	private User user;
	private final int GET_CODE = 3;
	private final int BIND_USER = 1;
	/**
	 * The handler treats what == -1 as a failed request, separate from the two reply tags.
	 */
	private final int FAIED = -1;
	private LoadingDialog pd;
	private ImageView send_code;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_phone;
	}

	@Override
	protected void initializedData() {

	}

	@Override
	protected void setupView() {
		// Read once here rather than on resume; both requests use this copy.
		user = ((MyApplication) getApplication()).getUser_2();
		send_code = (ImageView) findViewById(R.id.send_code);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		send_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utility.isMobileNO(editText1.getText().toString().trim())) {
					showCustomMessageOK("提示", "手机号码错误");
				} else {
					Map parameter = new HashMap();
					parameter.put("job", "sendSMS");
					parameter.put("logincode", user.getData());
					parameter.put("mobilecode", user.getMobilecode());
					parameter.put("Mobile", editText1.getText().toString());
					parameter.put("code",
							DateUtil.getSecurityDate());
					AsyncGetRequest asyncGetRequest = new AsyncGetRequest(
							mDefaultThreadPool, mAsyncRequests, handler);
					asyncGetRequest.request("http://www.service.example/AppService/DataService.aspx", parameter,
							GET_CODE);
					// Shown as soon as the request is queued, before any reply. The actual result
					// is reported later by the GET_CODE branch.
					Toast.makeText(PhoneBindActivity.this,
							"已经发送", 2000).show();
				}
			}
		});
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utility.isMobileNO(editText1.getText().toString().trim())) {
					showCustomMessageOK("提示", "手机号码错误");
				} else if (editText2.getText().toString().equals("")) {
					showCustomMessageOK("提示", "激活码不能为空");
				} else {
					// A new dialog is made on each submit. Touches outside it do not close it, so
					// it stays until the BIND_USER or FAIED branch dismisses it.
					pd = new LoadingDialog(PhoneBindActivity.this);
					pd.setCanceledOnTouchOutside(false);
					pd.show();

					Map parameter = new HashMap();
					parameter.put("job", "ActivateUser");
					parameter.put("logincode", user.getData());
					parameter.put("mobilecode", user.getMobilecode());
					parameter.put("Mobile", editText1.getText().toString());
					parameter.put("acode", editText2.getText().toString());
					parameter.put("code",
							DateUtil.getSecurityDate());
					AsyncGetRequest asyncGetRequest = new AsyncGetRequest(
							mDefaultThreadPool, mAsyncRequests, handler);
					asyncGetRequest.request("http://www.service.example/AppService/DataService.aspx", parameter,
							BIND_USER);
				}

			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定手机");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activityManager.Jump2Activity(PhoneBindActivity.this,
						MainActivity.class);
			}
		});

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Guarded because a failure may come from the SMS request, when no dialog was ever
			// shown.
			case FAIED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				showCustomMessageOK("错误", "网络通讯失败");
				break;
			case BIND_USER:
				String str = (String) msg.obj;
				Gson gson = new Gson();
				JSONObject jSonObject = null;
				try {
					jSonObject = new JSONObject(str);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomMessageOK("错误", "网络通讯失败");
				}
				if (jSonObject != null) {
					UserReturnValue userValue = gson.fromJson(
							jSonObject.toString(), UserReturnValue.class);
					int code = userValue.getCode();
					String msgStr = userValue.getMessage();
					// Success shows the server message and closes the screen. A code of -1 shows
					// the message and keeps the screen open for another try.
					if (userValue != null && code != -1) {
						show(msgStr);
						finish();
					} else {
						show(msgStr);
					}
				}
				// Dismissed after every BIND_USER reply, including a parse failure, so the user
				// can act again.
				pd.dismiss();
				break;
			case GET_CODE:
				String codeResult = (String) msg.obj;
				Gson codeGson = new Gson();
				JSONObject codeJson = null;
				try {
					codeJson = new JSONObject(codeResult);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomMessageOK("错误", "网络通讯失败");
				}
				if (codeJson != null) {
					UserReturnValue userValue = codeGson.fromJson(
							codeJson.toString(), UserReturnValue.class);
					int code = userValue.getCode();
					String msgStr = userValue.getMessage();
					// Both outcomes show the server message; only its text tells the user whether
					// the SMS was sent.
					if (userValue != null && code != -1) {
						show(msgStr);
					} else {
						show(msgStr);
					}
				}
				break;
			}
		};
	};

	/**
	 * Same as the back icon: the back key closes the screen and is consumed. Other keys return
	 * false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;

	}
}
