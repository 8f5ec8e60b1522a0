/*
 * Registers a member and then logs them in automatically, through three requests chained on one
 * handler. A valid form shows a loading dialog and asks for the server date. That date is
 * DES-encrypted into a code for the registration request. A successful registration stores a user
 * built from the form in the application and sends a login request. A successful login adds the
 * returned data to the application's user and opens the activation screen. Failure replies show
 * the server's message, or a network error for FAILED.
 */
package com.example.jdb.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.LoadingDialog;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.example.util.DeviceUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_right;
	private ImageView iv_back;
	private ImageView yiyouzhanghao;
	private LoadingDialog pd;

	EditText editTextUserName = null;
	EditText editTextPwd = null;
	EditText editTextPwd1 = null;
	Button buttonReg = null;
	/**
	 * Request codes returned as msg.what; FAILED (-1) is handled as a network failure.
	 */
	private final int GET_DATE=1;
	private final int REGISTER=2;
	private final int LOGIN=3;
	private final int FAILED=-1;
	/**
	 * Each value is written in its own edit and committed synchronously, one after another.
	 */
	void WriteSharedPreferences(boolean isLogin, String logincode, String lastName) {
		@SuppressWarnings("static-access")
		SharedPreferences sp = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isLogin", isLogin).commit();
		sp.edit().putString("logincode", logincode).commit();
		sp.edit().putString("lastname", lastName).commit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监控/拦截/屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes the screen; other keys return false without calling super.
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_resister;
	}
	
	@Override
	protected void setupView() {
		yiyouzhanghao=(ImageView)this.findViewById(R.id.yiyouzhanghao);
		yiyouzhanghao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(RegisterActivity.this, LoginActivity.class);
			}
		});
		
		editTextUserName=(EditText)this.findViewById(R.id.editTextUserName);
		editTextPwd=(EditText)this.findViewById(R.id.editTextPwd);
		editTextPwd1=(EditText)this.findViewById(R.id.editTextPwd1);
		buttonReg=(Button)this.findViewById(R.id.buttonReg);
		
		//注册按钮点击事件
		buttonReg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Checks run in order: empty name, then empty password, then mismatch. Example:
				 // password "a" with confirmation "" fails only at the mismatch check.
				 if(editTextUserName.getText().toString().equals("")){
					 showCustomMessageOK("提示","用户不能为空");
				}else if(editTextPwd.getText().toString().equals("")){
					showCustomMessageOK("提示","密码不能为空");
				}else if(!editTextPwd1.getText().toString().equals(editTextPwd.getText().toString())){
					showCustomMessageOK("提示","密码不一致");
				}else{
					// Outside touches cannot close the dialog, so it stays up until a handler
					// branch dismisses it. It is created before any request, so pd is set whenever
					// a reply arrives.
					pd=new LoadingDialog(RegisterActivity.this);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					Map<String,String> paramsRegisterDate=new HashMap<String,String>();
					paramsRegisterDate.put("job", "getdate");
					// Step 1: fetch the server date; the reply arrives as GET_DATE.
					new AsyncGetRequest(mDefaultThreadPool,mAsyncRequests, handler).request("http://api.shop.example/AppService/DataService.aspx",paramsRegisterDate,GET_DATE);
				}
			}
		});
		
		tv_title=(TextView)this.findViewById(R.id.tv_title);
		tv_title.setText("会员注册");
		iv_back=(ImageView)this.findViewById(R.id.iv_back);
		//后退
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_right=(ImageView)this.findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(RegisterActivity.this, MainActivity.class);
			}
		});

	}
	
	@Override
	protected void initializedData() {
		
	}
	
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAILED:
				// Closes the dialog opened by the click, then reports the failure.
				pd.dismiss();
				showCustomMessageOK("错误", "网络通讯失败");
				break;
			//获取SeverTime
			case GET_DATE:
				String timeStamp=(String)msg.obj;
					Gson gson=new Gson();
					JSONObject jsonObj=null;
					try {
						jsonObj=new JSONObject(timeStamp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(jsonObj!=null){
						ReturnValue timeStampBean=gson.fromJson(jsonObj.toString(),ReturnValue.class);
						int code=timeStampBean.getCode();
						String code_baseStr="";
						if(timeStampBean!=null&&code!=-1){
							String timeStampStr=timeStampBean.getData();
							try {
								// Encrypted date with CRLF pairs removed. If encryption throws,
								// the code stays "" and registration is still sent.
								code_baseStr=Des.encryptDES(timeStampStr,"YOUR_KEY").replace("\r\n", "");
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							//注册
							User user=new User();
							// The form is read when the reply arrives, not when the button was
							// clicked, so edits made in between are what get sent.
							user.setUserid(editTextUserName.getText().toString());
							user.setPassword(editTextPwd.getText().toString());
							user.setIp(DeviceUtil.getLocalIpAddress());
							TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
							// TelephonyManager.getDeviceId needs the phone-state permission and
							// may return null on devices without telephony.
							user.setMobilecode(tm.getDeviceId());//平台和机器码?
							Map<String,String> newParams=new HashMap<>();
							newParams.put("job", "RegUser");
							newParams.put("name", user.getUserid());
							newParams.put("password", user.getPassword());
							newParams.put("ip", user.getIp());
							newParams.put("mobilecode", user.getMobilecode());
							newParams.put("code", code_baseStr);
							// Step 2: register; the reply arrives as REGISTER. The dialog stays up
							// until that reply.
							new AsyncGetRequest(mDefaultThreadPool,mAsyncRequests, handler).request("http://api.shop.example/AppService/DataService.aspx",newParams, REGISTER);
						}else{
							pd.dismiss();
							show(timeStampBean.getMessage());
						}
						// Both branches break here, so GET_DATE never falls through into the
						// REGISTER case.
						break;
					}else{
						pd.dismiss();
						Toast.makeText(RegisterActivity.this,"获取系统时间失败", 2000).show();
						break;
					}
			case REGISTER:
				String json=(String) msg.obj;
					Gson gson_2=new Gson();
					JSONObject jsonObj_2=null;
					try {
						jsonObj_2=new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonObj_2!=null) {
						ReturnValue registerValue=gson_2.fromJson(jsonObj_2.toString(),ReturnValue.class);
						int code_2=registerValue.getCode();
						String data=registerValue.getData();
						String msg_returnstr=registerValue.getMessage();
						if (registerValue!=null&&code_2!=-1) {
							//User 自动登陆
							User user=new User();
							user.setUserid(editTextUserName.getText().toString());
							user.setPassword(editTextPwd.getText().toString());
							user.setIp(DeviceUtil.getLocalIpAddress());
							TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
							user.setMobilecode(tm.getDeviceId());//平台和机器码
							//将Application内的user对象修改 登陆单例
							MyApplication app=(MyApplication)getApplication();
							app.setUser(user);
							//登陆动作
							Map<String,String> loginParams=new HashMap<>();
							loginParams.put("job", "Login");
							loginParams.put("userid", user.getUserid());
							loginParams.put("password", user.getPassword());
							loginParams.put("ip", user.getIp());
							loginParams.put("mobilecode", user.getMobilecode());
							// The login code comes from DateUtil, not from a server date, so no
							// extra getdate round trip is needed.
							loginParams.put("code", DateUtil.getSecurityDate());
							new AsyncGetRequest(mDefaultThreadPool,mAsyncRequests, handler).request("http://api.shop.example/AppService/DataService.aspx",loginParams, LOGIN);
							// The registration message is shown at once while the login request is
							// still running.
							show(msg_returnstr);
						}else{
							show(msg_returnstr);
						}
					}
					// The dialog is closed after any register reply, including unparseable ones.
					// The login step therefore runs with no dialog shown.
					if (pd!=null&&pd.isShowing()) {
						pd.dismiss();
					}
				break;
				//自动登陆
				case LOGIN:
					String mess=(String)msg.obj;
						Gson gson_3=new Gson();
						JSONObject jsonObj_3=null;
						try {
							jsonObj_3=new JSONObject(mess);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(jsonObj_3!=null){
							ReturnValue loginValue=gson_3.fromJson(jsonObj_3.toString(),ReturnValue.class);
							// A code of -1 only shows the message; the user stays on this screen.
							int code=loginValue.getCode();
							String message=loginValue.getMessage();
							if(loginValue!=null&&code!=-1){
								String data=loginValue.getData();
								MyApplication app=(MyApplication)getApplication();
								User user=app.getUser_2();
								// The login data is stored on the application's user object.
								user.setData(data);
								// Step 3 is done: open the activation screen.
								activityManager.Jump2Activity(RegisterActivity.this,ActiveUserActivity.class);
								show(message);
							}else{
								show(message);
							}
						}
					break;
			default:
				break;
			}
		}
	};
}
