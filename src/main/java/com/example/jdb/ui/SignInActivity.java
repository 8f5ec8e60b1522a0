/*
 * Shows a daily sign-in screen of seven day images and lights them from the user's sign-in log,
 * which is fetched from the data service. setupView shows a loading dialog, reads the current user
 * from the application, wires the sign-in button, the back icon and the day images, and sizes the
 * sign-in button to the screen width. initializedData requests the log, and the handler receives
 * each response on the main thread, where it parses the JSON, lights the days and dismisses the
 * dialog. A successful sign-in response makes the handler request the log again, so the screen
 * refreshes. The handler and both requests use the user and image views assigned in setupView.
 */
package com.example.jdb.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.SigInRecord;
import com.example.jdb.bean.SiginRecordValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.LoadingDialog;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.google.gson.Gson;
import com.playdata.PlayDataAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到
 */
public class SignInActivity extends BaseActivity{
	//-- 返回 --//
	private ImageView iv_back;

	//-- 右侧图标 --//
	private ImageView iv_right;

	//-- center title --//
	private TextView tv_title;
	
	//加载进度条
	private LoadingDialog pd;

	//当前登录用户
	private User user;

	// 页面七天
	private ImageView ImageViewDay1,ImageViewDay1_yi;
	/**
	 * Each day has a base image, which gets its lit background, and a _yi image, which is made
	 * visible once that day counts as signed.
	 */
	private ImageView ImageViewDay2,ImageViewDay2_yi;
	private ImageView ImageViewDay3,ImageViewDay3_yi;
	private ImageView ImageViewDay4,ImageViewDay4_yi;
	private ImageView ImageViewDay5,ImageViewDay5_yi;
	private ImageView ImageViewDay6,ImageViewDay6_yi;
	private ImageView ImageViewDay7,ImageViewDay7_yi;
	
	// 签到按钮
	private Button buttonCheckin;
	
	//消息handler对象识别码
	private final int GET_CHECKIN_LOG = 1;
	/**
	 * GET_CHECKIN_LOG and CHECK_IN are passed to AsyncGetRequest.request as request ids, and
	 * handleMessage matches msg.what against them and against FAIED.
	 */
	private final int FAIED = -1;
	private final int CHECK_IN = 2;
	//签到天数
	private int day = 0;
	
	/**
	 * Formats today as yyyy/MM/dd in the device's default time zone and compares it as a string
	 * with each record's checkInDate, counting a record only if its userid is non-null. A date
	 * stored in any other format never matches, and an empty list returns false.
	 */
	private boolean todayCheckIn(List<SigInRecord> logs){
		//今天日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String today = sdf.format(new Date());
		for (int i = 0; i < logs.size(); i++) {
			SigInRecord record = logs.get(i);
			String checkInDate = record.getCheckInDate();
			String userId = record.getUserid();
			if(checkInDate.equals(today) && null != userId){
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Counts the records whose userid is non-null, and the handler lights that many days. For
	 * example, three records with one null userid give 2, which lights day 1 and day 2.
	 */
	private int getDays(List<SigInRecord> logs){
		int k= 0 ;
		for (int i = 0; i < logs.size(); i++) {
			SigInRecord record = logs.get(i);
			String userId = record.getUserid();
			if(null != userId){
				k= k+1;
			}
		}
		return k;
		
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so the view changes in handleMessage run on the UI thread.
	 */
	private Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FAIED:
					if(pd !=null && pd.isShowing())
						pd.dismiss();
					showCustomMessageOK("错误", "网络通讯失败");
					break;
				case GET_CHECKIN_LOG:
					// The response body arrives as a String in msg.obj.
					String result = (String) msg.obj;
					String msgStr = null;
					Gson gson = new Gson();
					JSONObject jSonObject = null;
					try {
						// If parsing fails, the error dialog is shown and jSonObject stays null,
						// so the block below is skipped but the loading dialog is still dismissed.
						jSonObject = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
						showCustomMessageOK("错误", "网络通讯失败");
					}
					if (jSonObject != null) {
						SiginRecordValue recordValue = gson.fromJson(
								jSonObject.toString(), SiginRecordValue.class);
						int code = recordValue.getCode();
						msgStr = recordValue.getMessage();
						if (recordValue != null && code != -1) {
							List<SigInRecord> logs = recordValue.getData();
							// Days 0 to days-1 are lit with their overlay. setDay ignores indexes
							// above 6, so more than seven counted records still light only seven
							// images.
							int days = getDays(logs);
							for (int i = 0; i < days; i++) {
								setDay(i);
							}
							// If today is not yet signed, the next slot gets the lit background
							// without the overlay. For example, days=2 lights days 1 and 2 fully
							// and gives day 3 only the background.
							if(!todayCheckIn(logs)){
								setnextDay(days);
							}
							
						}
						// The server message is shown whether or not the code signals failure.
						show(msgStr);

					}
					// 数据来源 ,取消进度
					if(pd !=null && pd.isShowing())
						pd.dismiss();
					break;
				case CHECK_IN:
					//Gson返回结果
					String msgResult = (String) msg.obj;
					Gson gsonmsg = new Gson();
					JSONObject jSonObjectmsg = null;
					try {
						jSonObjectmsg = new JSONObject(msgResult);
					} catch (JSONException e) {
						e.printStackTrace();
						showCustomMessageOK("错误", "网络通讯失败");
					}
					if (jSonObjectmsg != null) {
						ReturnValue activityValue = gsonmsg.fromJson(
								jSonObjectmsg.toString(), ReturnValue.class);
						int code = activityValue.getCode();
						String message = activityValue.getMessage();
						// On success, the log is requested again with the same parameters as
						// initializedData, so the days are redrawn with the new sign-in. The
						// loading dialog is not shown again for this request.
						if (activityValue != null && code != -1) {
							Map<String, String> parameter = new HashMap<String, String>();
							parameter.put("job", "GetCheckinLog");
							parameter.put("logincode", user.getData());
							parameter.put("mobilecode", user.getMobilecode());
							parameter.put("code", DateUtil.getSecurityDate());
							AsyncGetRequest request = new AsyncGetRequest(
									mDefaultThreadPool, mAsyncRequests, handler);
							request.request(
									"http://service.example/AppService/DataService.aspx",
									parameter, GET_CHECKIN_LOG);
						}
						// The sign-in message from the server is shown in both the success case
						// and the failure case.
						show(message);

					}
					break;
			}
		}

	};
	
	
	/*
	 * 页面暂停,隐藏进度条
	 * **/
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the dialog so it does not stay on screen while the activity is not in front.
		if(pd !=null && pd.isShowing())
			pd.dismiss();
	}
	/*
	 * 页面销毁,隐藏进度条
	 * **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pd !=null && pd.isShowing())
			pd.dismiss();
	}

	// 设置签到后点亮
	private void setDay(int i) {
		// Maps a 0-based index to day 1 through 7, swapping in the lit drawable and showing the
		// _yi overlay. Other indexes change nothing.
		switch (i) {
		case 0:
			ImageViewDay1.setBackgroundResource(R.drawable.d1c);
			ImageViewDay1_yi.setVisibility(View.VISIBLE);
			break;
		case 1:
			ImageViewDay2.setBackgroundResource(R.drawable.d2c);
			ImageViewDay2_yi.setVisibility(View.VISIBLE);
			break;
		case 2:
			ImageViewDay3.setBackgroundResource(R.drawable.d3c);
			ImageViewDay3_yi.setVisibility(View.VISIBLE);
			break;
		case 3:
			ImageViewDay4.setBackgroundResource(R.drawable.d4c);
			ImageViewDay4_yi.setVisibility(View.VISIBLE);
			break;
		case 4:
			ImageViewDay5.setBackgroundResource(R.drawable.d5c);
			ImageViewDay5_yi.setVisibility(View.VISIBLE);
			break;
		case 5:
			ImageViewDay6.setBackgroundResource(R.drawable.d6c);
			ImageViewDay6_yi.setVisibility(View.VISIBLE);
			break;
		case 6:
			ImageViewDay7.setBackgroundResource(R.drawable.d7c);
			ImageViewDay7_yi.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	// 设置下一天签到后点亮
	private void setnextDay(int i) {
		// Same mapping as setDay, but only the background changes and the _yi overlay stays as it
		// is.
		switch (i) {
		case 0:
			ImageViewDay1.setBackgroundResource(R.drawable.d1c);
			break;
		case 1:
			ImageViewDay2.setBackgroundResource(R.drawable.d2c);
			break;
		case 2:
			ImageViewDay3.setBackgroundResource(R.drawable.d3c);
			break;
		case 3:
			ImageViewDay4.setBackgroundResource(R.drawable.d4c);
			break;
		case 4:
			ImageViewDay5.setBackgroundResource(R.drawable.d5c);
			break;
		case 5:
			ImageViewDay6.setBackgroundResource(R.drawable.d6c);
			break;
		case 6:
			ImageViewDay7.setBackgroundResource(R.drawable.d7c);
			break;

		default:
			break;
		}
	}

	// 设置领取礼包
	@SuppressWarnings("unused")
	private void setlingqu(int i) {
		switch (i) {
		case 0:
			ImageViewDay1.setBackgroundResource(R.drawable.d1c);
			break;
		case 1:
			ImageViewDay2.setBackgroundResource(R.drawable.d2c);
			break;
		case 2:
			ImageViewDay3.setBackgroundResource(R.drawable.d3c);
			break;
		case 3:
			ImageViewDay4.setBackgroundResource(R.drawable.d4c);
			break;
		case 4:
			ImageViewDay5.setBackgroundResource(R.drawable.d5c);
			break;
		case 5:
			ImageViewDay6.setBackgroundResource(R.drawable.d6c);
			break;
		case 6:
			ImageViewDay7.setBackgroundResource(R.drawable.d7c);
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_every_day_sign_in;
	}

	/**
	 * The loading dialog is shown first and cannot be dismissed by touching outside it. It closes
	 * when the handler processes the log response or fails, or in onPause or onDestroy.
	 */
	@Override
	protected void setupView() {
		//加载进度条
		pd=new LoadingDialog(SignInActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		
		// requestSigin, initializedData and the handler all read the login and mobile codes from
		// this user, so they depend on it being set here.
		user = ((MyApplication)getApplication()).getUser_2();
		buttonCheckin = (Button) findViewById(R.id.buttonCheckin);
		buttonCheckin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSigin();
			}
		});
		/**
		 * title
		 */
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("每日签到");
		/**
		 * 返回
		 */
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 右侧图标
		 */
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityManager.Jump2Activity(SignInActivity.this,
						MainActivity.class);
			}
		});

		/**
		 * 签到按钮 适配
		 */
		double iv_rule_width = getResources()
				.getDrawable(R.drawable.lingqujiangli).getIntrinsicWidth();
		double iv_rule_heigh = getResources()
				.getDrawable(R.drawable.lingqujiangli).getIntrinsicHeight();
		// The button width is the screen width minus the 30-pixel left and right margins, and its
		// height keeps the drawable's aspect ratio. For example, a 720-wide screen and a 600x100
		// drawable give a width of 660 and a height of 110.
		double width_rule = activityManager.getSCREENWIDTH() - 30 * 2;
		double height_rule = (width_rule / iv_rule_width) * iv_rule_heigh;
		RelativeLayout.LayoutParams relativeLayoutParamsshuoming = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayoutParamsshuoming.width = (int) width_rule;
		relativeLayoutParamsshuoming.height = (int) height_rule;
		relativeLayoutParamsshuoming.topMargin = 20;
		relativeLayoutParamsshuoming.rightMargin = 30;
		relativeLayoutParamsshuoming.leftMargin = 30;
		relativeLayoutParamsshuoming.bottomMargin = 10;
		// Pins the button to the bottom of its RelativeLayout parent, with the margins set above.
		relativeLayoutParamsshuoming
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonCheckin.setLayoutParams(relativeLayoutParamsshuoming);

		ImageViewDay1 = (ImageView) findViewById(R.id.ImageViewDay1);
		ImageViewDay2 = (ImageView) findViewById(R.id.ImageViewDay2);
		ImageViewDay3 = (ImageView) findViewById(R.id.ImageViewDay3);
		ImageViewDay4 = (ImageView) findViewById(R.id.ImageViewDay4);
		ImageViewDay5 = (ImageView) findViewById(R.id.ImageViewDay5);
		ImageViewDay6 = (ImageView) findViewById(R.id.ImageViewDay6);
		ImageViewDay7 = (ImageView) findViewById(R.id.ImageViewDay7);

		ImageViewDay1_yi = (ImageView) findViewById(R.id.ImageViewDay1_yi);
		ImageViewDay2_yi = (ImageView) findViewById(R.id.ImageViewDay2_yi);
		ImageViewDay3_yi = (ImageView) findViewById(R.id.ImageViewDay3_yi);
		ImageViewDay4_yi = (ImageView) findViewById(R.id.ImageViewDay4_yi);
		ImageViewDay5_yi = (ImageView) findViewById(R.id.ImageViewDay5_yi);
		ImageViewDay6_yi = (ImageView) findViewById(R.id.ImageViewDay6_yi);
		ImageViewDay7_yi = (ImageView) findViewById(R.id.ImageViewDay7_yi);
		// Every day image sends the same sign-in request as the button, and no day index is
		// passed, so which image is tapped does not matter.
		ImageViewDay1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSigin();

			}
		});
		ImageViewDay2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSigin();

			}
		});
		ImageViewDay3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSigin();

			}
		});
		ImageViewDay4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSigin();

			}
		});
		ImageViewDay5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSigin();

			}
		});
		ImageViewDay6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSigin();

			}
		});
		ImageViewDay7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSigin();

			}
		});

	}
	
	//签到
	private void requestSigin(){
		// Sends a Checkin job with a code from DateUtil.getSecurityDate and the user's login and
		// mobile codes. The response comes back to the handler as CHECK_IN.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("job", "Checkin");
		parameter.put("code",DateUtil.getSecurityDate());
		parameter.put("logincode", user.getData());
		parameter.put("mobilecode", user.getMobilecode());
		AsyncGetRequest request = new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler);
		request.request("http://service.example/AppService/DataService.aspx",parameter, CHECK_IN);
	}



	@Override
	protected void initializedData() {
		//统计签到点击
		PlayDataAgent.onEvent(this, "signclick");
		
		// Requests the sign-in log. Its GET_CHECKIN_LOG response lights the days and dismisses the
		// loading dialog shown in setupView.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("job", "GetCheckinLog");
		parameter.put("logincode", user.getData());
		parameter.put("mobilecode", user.getMobilecode());
		parameter.put("code", DateUtil.getSecurityDate());
		AsyncGetRequest request = new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler);
		request.request("http://service.example/AppService/DataService.aspx",
				parameter, GET_CHECKIN_LOG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only finishes the activity. Every other key returns false without calling
		// super.onKeyDown, so Activity's default handling of other keys does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return false;
	}

}
