/*
 * Logs a user in through a two-step exchange with the data service. The login button checks that
 * both fields are filled, shows a loading dialog and asks for a timestamp. The GET_DATE branch
 * encrypts the timestamp into a code. It also builds a User from the typed credentials, the device
 * IP and the device id, stores it on the application and sends the login request. On success the
 * LOGIN branch records the returned login code on the application and in the "user_info"
 * preferences. It then returns to MainActivity, closing its menu and checking the home tab. The
 * saved name prefills the user field on the next visit.
 */
package com.example.jdb.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.LoadingDialog;
import com.example.net.AsyncGetRequest;
import com.example.util.DeviceUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity{
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_right;
	private ImageView iv_forget_password;
	
	EditText userName = null;
	EditText userPwd = null;
	Button buttonLogin = null;
	Button buttonClear = null;
	
	ImageView iv_register = null;
	
	//获得时间戳响应码
	private final int GET_DATE = 1;
	//登陆响应码
	private final int LOGIN = 2;
	//失败响应码
	private final int FAILED = -1;
	
	/**
	 * Created fresh on each valid login click and null until the first one, hence the null checks
	 * before dismissing.
	 */
	private LoadingDialog pd;
	
	//保存当前用户信息到本地SharedPreferences
		void WriteSharedPreferences(boolean isLogin,String logincode,String lastName){
			// Each key gets its own edit and synchronous commit. setupView reads "lastname" back
			// from this same file.
			SharedPreferences sharedLogin = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			//写入键值对
			sharedLogin.edit().putBoolean("isLogin", isLogin).commit();
			sharedLogin.edit().putString("logincode", logincode).commit();
			//保存最后登录的用户名
			sharedLogin.edit().putString("lastname", lastName).commit();
	    }
		

		@Override
		protected int getLayoutId() {
			return R.layout.activity_login;
		}

		@Override
		protected void setupView() {
			// Empty when no login has been saved yet, so the field starts blank.
			String lastName = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("lastname", "");
			
			tv_title = (TextView)findViewById(R.id.tv_title);
	        tv_title.setText("会员登录");
	        
	        iv_back = (ImageView)findViewById(R.id.iv_back);
	        iv_back.setVisibility(View.VISIBLE);
	        iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	        
	        iv_right = (ImageView)findViewById(R.id.iv_right);
	        iv_right.setBackgroundResource(R.drawable.nav_detail);
	        iv_right.setVisibility(View.INVISIBLE);
	        iv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//回首页	
					activityManager.Jump2Activity(LoginActivity.this, MainActivity.class);
				}
			});
	        
	        
			userName = (EditText)findViewById(R.id.editTextUserName);
			userName.setText(lastName);
			userPwd = (EditText)findViewById(R.id.editTextUserPwd);
			
			buttonLogin = (Button)findViewById(R.id.buttonLogin);
			buttonClear = (Button)findViewById(R.id.buttonClear);
			
			buttonLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					// The name is checked first, so when both fields are empty only the name error
					// appears.
					if (userName.getText().toString().equals(""))
					{
						showCustomMessageOK("错误","用户名不能为空");
					}
					else if (userPwd.getText().toString().equals(""))
					{
						showCustomMessageOK("错误","密码不能为空");
					}
					else
					{
						//显示登录进度提示框
						pd = new LoadingDialog(LoginActivity.this);
						pd.setCanceledOnTouchOutside(false);
						pd.show();
						
						Map params = new HashMap();
						
							// Step one only fetches the timestamp. The credentials are read later,
							// in the GET_DATE branch.
							params.put("job", "getdate");
						
						AsyncGetRequest request = new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler);
						request.request("http://www.shop.example/AppService/DataService.aspx", params, GET_DATE);
					}
				}
			});
			
			
			buttonClear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears only the two fields. The saved preferences keep the last name and
					// login state.
					userName.setText("");
					userPwd.setText("");
					
					showCustomMessageOK("提示","清空完毕");
				}
			});
			
			iv_register = (ImageView)findViewById(R.id.iv_register);
			iv_register.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					activityManager.Jump2Activity(LoginActivity.this, RegisterActivity.class);	
				}
			});
			
			//忘记密码
			iv_forget_password = (ImageView)findViewById(R.id.iv_forget_password);
			iv_forget_password.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Hands the recovery page to whichever app handles VIEW for this URI, leaving
					// the login screen underneath.
					Uri uri = Uri.parse("http://wap.shop.example/backpassword.aspx");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			});
			
		}
		
		private Handler handler = new Handler(){
			
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_DATE: {  //获取时间戳
					
					String json = (String) msg.obj;
				
					Gson gson = new Gson();
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(json);
					} catch (JSONException e1) {
						e1.printStackTrace();
						// Closed here because the login request is never sent when the timestamp
						// reply cannot be parsed.
						pd.dismiss();
						showCustomMessageOK("错误", "网络通讯失败");
					}
					if(jsonObject!=null){
					    
					    ReturnValue timeStampBean = gson.fromJson(jsonObject.toString(), ReturnValue.class);
					    int code = timeStampBean.getCode();
					    String message = timeStampBean.getMessage();
					    
					    String autoCode = "";
					    
					    if(timeStampBean!=null && code!=-1){
					    	
					    	String timeStamp = timeStampBean.getData();
					    	
					     	try {
								// If encryption throws, autoCode stays empty and the login request
								// still goes out with that empty code.
								autoCode = Des.encryptDES(timeStamp, "12345678");
								autoCode = autoCode.replace("\r\n", "");
							} catch (Exception e) {
								e.printStackTrace();
							}
					     	
					     	//保存一些用户数据
							User user = new User();
							
							user.setUserid(userName.getText().toString());
							user.setPassword(userPwd.getText().toString());
							user.setIp(DeviceUtil.getLocalIpAddress());
							
							// getDeviceId needs the phone-state permission, and the id it returns
							// is sent as mobilecode.
							TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							user.setMobilecode(tm.getDeviceId());
							
							//为应用全局共享
							((MyApplication)getApplication()).setUser(user);
							
							// The request sends the same values just stored on the User, plus the
							// encrypted timestamp code.
							Map params = new HashMap();
							params.put("job", "Login");
							params.put("userid", user.getUserid());
							params.put("password", user.getPassword());
							params.put("ip", user.getIp());
							params.put("mobilecode", user.getMobilecode());
							params.put("code", autoCode);
							
							AsyncGetRequest request = new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler);
							request.request("http://www.shop.example/AppService/DataService.aspx", params, LOGIN);
							
							//为应用全局共享
							((MyApplication)getApplication()).setUser(user);
					
					    }else{
					    	// Timestamp refused: close the dialog and show the server's message
					    	// without attempting the login.
					    	pd.dismiss();
					    	show(message);
					    }
					}
					
				}
									
					break;
				case LOGIN: //JSON登录
					
						String json = (String) msg.obj;
					
						Gson gson = new Gson();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
						} catch (JSONException e1) {
							// On a parse error jsonObject stays null, so no message is shown and
							// only the dismissal below runs.
							e1.printStackTrace();
						}
						if(jsonObject!=null){
						    
						    ReturnValue loginValue = gson.fromJson(jsonObject.toString(), ReturnValue.class);
						    int code = loginValue.getCode();
						    String message = loginValue.getMessage();
						    
						    // Any code other than -1 counts as success. The server's message is
						    // shown on both paths.
						    if(loginValue!=null && code!=-1){
						    	
						    	//从登录认证json解析
								String logincode = loginValue.getData();
								
					
								//登陆认证成功后保存登录码和登录状态
								((MyApplication)getApplication()).getUser_2().setData(logincode);
								((MyApplication)getApplication()).getUser_2().setLogin(true);
								// Persists the login state and code, and keeps the name just used
								// for prefilling the next login.
								WriteSharedPreferences(true,logincode,userName.getText().toString());
							
			
								//返回主页
								activityManager.Jump2Activity(LoginActivity.this, MainActivity.class);
								
								
								//登陆成功后，返回主页时再关闭侧滑菜单，并选中首页表示当前处于首页
								MainActivity mainActivity = ((MainActivity) activityManager.getActivityByName("MainActivity"));
								//关闭侧滑菜单
								if (mainActivity.menu.isShown())
								{
									mainActivity.menu.toggle();
								}
								
								RadioGroup radioGroup = mainActivity.getmRadioGroup();
								radioGroup.check(R.id.radio_home);
							
							//显示信息
							show(message);
						    }else{
						    	show(message);
						    }
						}
						
						// Runs after every LOGIN reply, including a parse error, so the dialog
						// never stays up after the second step.
						if(pd!=null && pd.isShowing()){
							pd.dismiss();
						}
		
					break;
				case FAILED:
					if(pd!=null && pd.isShowing()){
						pd.dismiss();
					}
					showCustomMessageOK("错误", "网络通讯失败");
					break;

				default:
					break;
				}
				
			}
			
		};

		@Override
		protected void initializedData() {
			
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Same back handling as the other screens: finish and consume. Other keys return false
			// without calling super.onKeyDown.
			boolean isKeyEventReturn = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				isKeyEventReturn = true;
			}
			return isKeyEventReturn;
		}

	
}
