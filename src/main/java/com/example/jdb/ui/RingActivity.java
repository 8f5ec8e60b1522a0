/*
 * Shows a hub screen with four entries (sign-in, shake, mall and mini games) and their live
 * participation counts. setupView binds the views and gives each entry's image and button the same
 * click target, and each click re-checks login first. onResume calls refreshView, which swaps the
 * top-right icon for the user's avatar when it is already in the memory cache. initializedData
 * logs an analytics event and sends a GET request tagged GET_JOIN. The reply comes back through
 * handler, is parsed into RingCountValue, and fills the four count labels.
 */
package com.example.jdb.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.RingCountValue;
import com.example.jdb.bean.User;
import com.example.jdb.module.shake.ShakeGameActivity;
import com.example.jdb.view.RoundImageView;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.google.gson.Gson;
import com.playdata.PlayDataAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RingActivity extends BaseActivity{

	
	private RoundImageView ri_user;
	private TextView tv_title,tv_duobaocheng_count,tv_qiandao_count,tv_yaoyiyao_count,tv_xiaoyouxi_count;
	private ImageView iv_right,imageViewQian,imageViewYao,imageViewShan,imageViewYou;
	private Button buttonQian,buttonYao,buttonYou,buttonShan;
	private User user;
	/**
	 * Request tag passed to AsyncGetRequest and matched against msg.what in handler; the two must
	 * stay the same value or the reply is ignored by the default branch.
	 */
	private final int GET_JOIN=1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_duobaoquan;
	}

	@Override
	protected void setupView() {
		// Read once while building the screen; every click listener below fetches the user again,
		// so a login made after this screen opened is still seen.
		user=((MyApplication) getApplication()).getUser_2();
		this.tv_title=(TextView)findViewById(R.id.tv_title);
		this.tv_title.setText("多宝圈");
		this.ri_user=(RoundImageView)findViewById(R.id.ri_user);
		this.ri_user.setVisibility(View.GONE);
		this.tv_duobaocheng_count=(TextView)findViewById(R.id.tv_duobaocheng_count);
		this.tv_qiandao_count=(TextView)findViewById(R.id.tv_qiandao_count);
		this.tv_yaoyiyao_count=(TextView)findViewById(R.id.tv_yaoyiyao_count);
		this.tv_xiaoyouxi_count=(TextView)findViewById(R.id.tv_xiaoyouxi_count);
		imageViewQian=(ImageView)findViewById(R.id.imageViewQian);
		// Each click checks login first: a logged-out user is sent to LoginActivity with a toast,
		// and the handler returns before opening the target screen.
		imageViewQian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user=((MyApplication) getApplication()).getUser_2();
				if (!user.isLogin()) {
					activityManager.Jump2Activity(RingActivity.this, LoginActivity.class);
					Toast.makeText(RingActivity.this, "请先登录", 2000).show();
					return;
				}
				activityManager.Jump2Activity(RingActivity.this, SignInActivity.class);
			}
		});
		buttonQian=(Button)findViewById(R.id.buttonQian);
		buttonQian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user=((MyApplication) getApplication()).getUser_2();
				if (!user.isLogin()) {
					activityManager.Jump2Activity(RingActivity.this, LoginActivity.class);
					Toast.makeText(RingActivity.this, "请先登录", 2000).show();
					return;
				}
				activityManager.Jump2Activity(RingActivity.this, SignInActivity.class);
				
				
			}
		});
		imageViewYao=(ImageView)findViewById(R.id.imageViewYao);
		imageViewYao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user=((MyApplication) getApplication()).getUser_2();
				if (!user.isLogin()) {
					activityManager.Jump2Activity(RingActivity.this, LoginActivity.class);
					Toast.makeText(RingActivity.this, "请先登录", 2000).show();
					return;
				}
				// The image and buttonYao below both open ShakeGameActivity.
				activityManager.Jump2Activity(RingActivity.this, ShakeGameActivity.class);
			}
		});
		buttonYao=(Button)findViewById(R.id.buttonYao);
		buttonYao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user=((MyApplication) getApplication()).getUser_2();
				if (!user.isLogin()) {
					activityManager.Jump2Activity(RingActivity.this, LoginActivity.class);
					Toast.makeText(RingActivity.this, "请先登录", 2000).show();
					return;
				}
				activityManager.Jump2Activity(RingActivity.this, ShakeGameActivity.class);
			}
		});
		// The image and buttonShan both open MallActivity.
		imageViewShan=(ImageView)findViewById(R.id.imageViewShan);
		imageViewShan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user=((MyApplication) getApplication()).getUser_2();
				if (!user.isLogin()) {
					activityManager.Jump2Activity(RingActivity.this, LoginActivity.class);
					Toast.makeText(RingActivity.this, "请先登录", 2000).show();
					return;
				}
				activityManager.Jump2Activity(RingActivity.this, MallActivity.class);
				
			}
		});
		buttonShan=(Button)findViewById(R.id.buttonShan);
		buttonShan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user=((MyApplication) getApplication()).getUser_2();
				if (!user.isLogin()) {
					activityManager.Jump2Activity(RingActivity.this, LoginActivity.class);
					Toast.makeText(RingActivity.this, "请先登录", 2000).show();
					return;
				}
				activityManager.Jump2Activity(RingActivity.this, MallActivity.class);
				
			}
		});
		// The image and buttonYou both open GameMainActivity.
		imageViewYou=(ImageView)findViewById(R.id.imageViewYou);
		imageViewYou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user=((MyApplication) getApplication()).getUser_2();
				if (!user.isLogin()) {
					activityManager.Jump2Activity(RingActivity.this, LoginActivity.class);
					Toast.makeText(RingActivity.this, "请先登录", 2000).show();
					return;
				}
				activityManager.Jump2Activity(RingActivity.this, GameMainActivity.class);
				
			}
		});
		buttonYou=(Button)findViewById(R.id.buttonYou);
		buttonYou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user=((MyApplication) getApplication()).getUser_2();
				if (!user.isLogin()) {
					activityManager.Jump2Activity(RingActivity.this, LoginActivity.class);
					Toast.makeText(RingActivity.this, "请先登录", 2000).show();
					return;
				}
				activityManager.Jump2Activity(RingActivity.this, GameMainActivity.class);
				
			}
		});
		
		this.iv_right=(ImageView)findViewById(R.id.iv_right);
		this.iv_right.setVisibility(View.VISIBLE);
		this.iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Looks up the main screen by name through activityManager and toggles its
						// side menu, so MainActivity is expected to be registered there.
						MainActivity fra =(MainActivity)activityManager.getActivityByName("MainActivity");
						fra.menu.toggle(false);
					}
				});
	}
	private void refreshView(){
		User user=((MyApplication) getApplication()).getUser_2();
		// The avatar is only looked up in the memory cache, keyed by the server prefix plus the
		// user's head-portrait path; nothing is downloaded here, so an avatar that is not cached
		// leaves the generic icon showing.
		Bitmap bitmap=imageCache.getBitmapFromMemoryCache("http://app.example/"+user.getHeadPortrait());
		if (bitmap!=null) {
			// The avatar and iv_right are shown one at a time, and the avatar gets the same menu
			// toggle so the header keeps working either way.
			this.ri_user.setVisibility(View.VISIBLE);
			this.iv_right.setVisibility(View.GONE);
			this.ri_user.setImageBitmap(bitmap);
			this.ri_user.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity fra =(MainActivity)activityManager.getActivityByName("MainActivity");
					fra.menu.toggle(false);
				}
			});
		}else {
			this.iv_right.setVisibility(View.VISIBLE);
			this.ri_user.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the header follows login or avatar changes made on other
		// screens.
		refreshView();
	}
	@Override
	protected void initializedData() {
		PlayDataAgent.onEvent(RingActivity.this, "duobaoquanclick");
		// The GET request carries job=GetJoinInfo and a code taken from DateUtil.getSecurityDate()
		// at call time; the response string is posted to handler with what set to GET_JOIN.
		Map<String, String> map=new HashMap<String, String>();
		map.put("job", "GetJoinInfo");
		map.put("code", DateUtil.getSecurityDate());
		new AsyncGetRequest(mDefaultThreadPool,mAsyncRequests,handler).request("http://app.example/AppService/DataService.aspx", map, GET_JOIN);
	}
	/**
	 * Created on the thread that builds the activity, the main thread, so handleMessage runs there
	 * and may update the count labels directly.
	 */
	Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_JOIN:
				String json=(String)msg.obj;
				Gson gson=new Gson();
				JSONObject jsonObject = null;
				try {
					// If the body is not valid JSON, jsonObject stays null and the whole reply is
					// dropped without any message to the user.
					jsonObject = new JSONObject(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (jsonObject!=null) {
					// Gson maps the object's fields onto RingCountValue by name; the JSON numbers
					// in data arrive as Double values in the list.
					RingCountValue value=gson.fromJson(jsonObject.toString(),RingCountValue.class);
					int code=value.getCode();
					String message=value.getMessage();
					// A code of -1 skips the counts but still falls through to show(message)
					// below.
					if (value!=null&&code!=-1) {
						// counts: sign-in, shake, mini games, gift exchange
						List<Double> list=value.getData();
						// Only a list of exactly four values updates the labels; any other size
						// leaves their previous text in place.
						if (list!=null&&list.size()==4) {
							double qiandao=list.get(0);
							double yaoyiyao=list.get(1);
							double xiaoyouxi=list.get(2);
							double duobaoquan=list.get(3);
							// The cast truncates toward zero, e.g. 12.0 becomes 12 and 3.7 becomes
							// 3.
							int qiandao_int=(int)qiandao;
							int yaoyiyao_int=(int)yaoyiyao;
							int xiaoyouxi_int=(int)xiaoyouxi;
							int duobaoquan_int=(int)duobaoquan;
							// With 12 as the first value, the sign-in label reads "(12)人中奖".
							tv_qiandao_count.setText("("+qiandao_int+")人中奖");
							tv_yaoyiyao_count.setText("("+yaoyiyao_int+")人中奖");
							tv_xiaoyouxi_count.setText("("+xiaoyouxi_int+")人参与");
							tv_duobaocheng_count.setText("("+duobaoquan_int+")人换礼");
						}
					}
					
					// Shown whenever the body parsed as JSON, whatever the code was.
					show(message);
				}
				break;

			default:
				break;
			}
		};
	};

}
