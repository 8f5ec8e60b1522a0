/*
 * Shows two pages of activities in a ViewPager, each page an MListView with its own adapter:
 * current activities first, expired activities second. initializedData sends one request for the
 * first page of current activities. requestGuoqi is public and sends the matching request for
 * expired ones. Pull-to-refresh and load-more requests are built by each MListView from the
 * parameter maps and message codes set in setupView. Every response arrives as a message on the
 * shared handler, which parses it, replaces or extends zuixins or guoqis, and then dismisses the
 * loading dialog or ends the list's loading state.
 */
package com.example.jdb.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.ActivitiesAdapter;
import com.example.adapter.GuoqiActivitiesAdapter;
import com.example.adapter.ViewPagerAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.Act;
import com.example.jdb.bean.ActivityValue;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.LoadingDialog;
import com.example.jdb.view.RoundImageView;
import com.example.jdb.widget.listView.MListView;
import com.example.listener.ActivitiesPageChangerListner;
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
 * The header tabs act as a two-way switch: the selected one gets the red drawable and select
 * colour, and the other gets a transparent background.
 */
@SuppressLint("ResourceAsColor")
public class ActivitiesActivity extends BaseActivity implements OnClickListener{
	
	private TextView tv_title,btn_meiti,btn_zuixinzixun;
	private RoundImageView ri_user;
	private ImageView iv_right;
	private ViewPager viewPager;
	private MListView lv_huodong,lv_guoqi;
	private ActivitiesAdapter zixuanAdapter;
	private GuoqiActivitiesAdapter meitiAdapter;
	private LoadingDialog pd;
	
	/**
	 * Both start null and are handed to the adapters in that state. Handlers replace them on
	 * initial load or refresh and rebuild them on load-more, always passing the new list to the
	 * adapter through setList.
	 */
	private List zuixins,guoqis;
	/**
	 * Message codes for the single handler, so each must be distinct. The handler treats FAIED as
	 * a network failure, whichever request caused it.
	 */
	private final int GET_ZUIXIN = 1;
	private final int GET_DATE = 2;
	private final int GET_GUOQI = 3;
	private final int FAIED = -1;
	private final int REFRESH_ZUIXIN = 4;
	private final int REFRESH_GUOQI = 5;
	private final int LOADMORE_ZUIXIN = 6;
	private final int LOADMORE_GUOQI = 7;
	
	/**
	 * Sent as a string in every request. currentpage is only read in the shown code, so both
	 * initial requests ask for page 1.
	 */
	private final int PAGE_SIZE  = 10;
	private int currentpage = 1;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_news;
	}

	@Override
	protected void setupView() {
		btn_zuixinzixun = (TextView) findViewById(R.id.btn_zuixinzixun);
		btn_meiti = (TextView) findViewById(R.id.btn_meiti);
		btn_meiti.setOnClickListener(this);
		btn_zuixinzixun.setOnClickListener(this);
		// The first tab starts highlighted because the pager opens on page 0.
		btn_zuixinzixun.setBackgroundResource(R.drawable.msg_red);
		btn_zuixinzixun.setText("最新活动");
		btn_meiti.setText("过往活动");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("活动");
		ri_user = (RoundImageView) findViewById(R.id.ri_user);
		// Stays hidden until refreshView finds the user's avatar in the memory cache.
		ri_user.setVisibility(View.GONE);
		ri_user.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Looks the main activity up by name through activityManager and toggles its side
				// menu.
				MainActivity activity = (MainActivity) (activityManager.getActivityByName("MainActivity"));
				activity.menu.toggle();
			}
		});
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MainActivity activity = (MainActivity) (activityManager.getActivityByName("MainActivity"));
				activity.menu.toggle(false);
			}
		});
		List<View> views = new ArrayList<View>();
		// The shared handler, thread pool and request list are passed in so this list's refresh
		// and load-more responses come back to handleMessage with the codes set below.
		lv_huodong = new MListView(ActivitiesActivity.this, handler,mDefaultThreadPool,mAsyncRequests);
		lv_huodong.setUri("http://www.server.example/AppService/DataService.aspx");
		// Unlike requestZuixin, this map has no code or pageindex entry.
		Map parameter = new HashMap();
		parameter.put("job", "GetActionActivity");
		parameter.put("pagesize",PAGE_SIZE+"");
		lv_huodong.setRefresh_parameter(parameter);
		lv_huodong.setRefresh_code(REFRESH_ZUIXIN);
		
		// Load-more uses its own map, kept apart from the refresh map.
		Map parameter_loadmore = new HashMap();
		parameter_loadmore.put("job", "GetActionActivity");
		parameter_loadmore.put("pagesize",PAGE_SIZE+"");
		lv_huodong.setLoadMore_parameter(parameter_loadmore);
		lv_huodong.setLoadmore_code(LOADMORE_ZUIXIN);
		
		ListView mListView = lv_huodong.getmListView();
		mListView.setDividerHeight(0);
		// zuixins is still null here; the adapter receives real data later through setList.
		zixuanAdapter = new ActivitiesAdapter(ActivitiesActivity.this,zuixins,imageCache,mListView);
		mListView.setAdapter(zixuanAdapter);
		views.add(lv_huodong);
		
		lv_guoqi = new MListView(ActivitiesActivity.this, handler,mDefaultThreadPool,mAsyncRequests);
		lv_guoqi.setUri("http://www.server.example/AppService/DataService.aspx");
		Map parameter1 = new HashMap();
		parameter1.put("job", "GetExpireActivity");
		parameter1.put("pagesize",PAGE_SIZE+"");
		lv_guoqi.setRefresh_parameter(parameter1);
		lv_guoqi.setRefresh_code(REFRESH_GUOQI);
		
		Map parameter1_loadmore = new HashMap();
		parameter1_loadmore.put("job", "GetExpireActivity");
		parameter1_loadmore.put("pagesize",PAGE_SIZE+"");
		lv_guoqi.setLoadMore_parameter(parameter1_loadmore);
		lv_guoqi.setLoadmore_code(LOADMORE_GUOQI);
		
		ListView lv_guoqi_m = lv_guoqi.getmListView();
		lv_guoqi_m.setDividerHeight(0);
		meitiAdapter = new GuoqiActivitiesAdapter(ActivitiesActivity.this,guoqis,imageCache,lv_guoqi_m);
		lv_guoqi_m.setAdapter(meitiAdapter);
		views.add(lv_guoqi);
		
		viewPager = (ViewPager)findViewById(R.id.mall_vPager);
		viewPager.setAdapter(new ViewPagerAdapter(views));
		// The listener receives this activity, so page swipes can act on it.
		viewPager.setOnPageChangeListener(new ActivitiesPageChangerListner(this));
		viewPager.setCurrentItem(0);
	}

	
	@Override
	protected void initializedData() {
		// Records an analytics event before the first request goes out.
		PlayDataAgent.onEvent(this, "moveclick");
		requestZuixin();
	}
	
	@SuppressLint("ResourceAsColor")
	public void requestZuixin(){
		// A new dialog is made on every call and the field is overwritten, so onPause and
		// onDestroy dismiss only the most recent one.
		pd = new LoadingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		Map parameter = new HashMap();
		parameter.put("job", "GetActionActivity");
		// Adds a time-based code from DateUtil, which the refresh and load-more maps do not carry.
		parameter.put("code", DateUtil.getSecurityDate());
		parameter.put("pagesize",PAGE_SIZE+"");
		parameter.put("pageindex",currentpage+"");
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request("http://www.server.example/AppService/DataService.aspx", parameter, GET_ZUIXIN);
		// Restyles the tabs to mark the current-activities page as selected, matching what onClick
		// does for page 0.
		btn_meiti.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		btn_meiti.setTextColor(getResources().getColor(R.color.title_msg_normal));
		btn_zuixinzixun.setTextColor(getResources().getColor(R.color.title_msg_select));
		btn_zuixinzixun.setBackgroundResource(R.drawable.msg_red);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}
	
	private void refreshView(){
		User user = ((MyApplication)getApplication()).getUser_2();
		// The cache key is the server prefix joined with the user's head-portrait path. Only the
		// memory cache is checked, so the avatar shows only if it was loaded earlier.
		Bitmap bitmap= imageCache.getBitmapFromMemoryCache("http://www.server.example/"+user.getHeadPortrait());
		if(bitmap!=null){
			ri_user.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.GONE);
			ri_user.setImageBitmap(bitmap);
			// With the avatar showing, tapping it does what iv_right does: toggle(false).
			ri_user.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					MainActivity activity = (MainActivity) (activityManager.getActivityByName("MainActivity"));
					activity.menu.toggle(false);
				}
			});
		}else{
			// Without a cached bitmap, the menu icon takes the avatar's place.
			iv_right.setVisibility(View.VISIBLE);
			ri_user.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing while paused keeps the dialog from outliving the visible activity.
		if(pd!=null&&pd.isShowing()){
			pd.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pd!=null&&pd.isShowing()){
			pd.dismiss();
		}
	}
	
	@SuppressLint("ResourceAsColor")
	public void requestGuoqi(){
		// Mirrors requestZuixin but sends the expired-activities request and marks the second tab
		// as selected.
		pd = new LoadingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		Map parameter = new HashMap();
		parameter.put("job", "GetExpireActivity");
		parameter.put("code", DateUtil.getSecurityDate());
		parameter.put("pagesize",PAGE_SIZE+"");
		parameter.put("pageindex",currentpage+"");
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request("http://www.server.example/AppService/DataService.aspx", parameter, GET_GUOQI);
		btn_meiti.setBackgroundResource(R.drawable.msg_red);
		btn_meiti.setTextColor(getResources().getColor(R.color.title_msg_select));
		btn_zuixinzixun.setTextColor(getResources().getColor(R.color.title_msg_normal));
		btn_zuixinzixun.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}
	
	/**
	 * Created during field initialisation with no looper argument, so it runs its messages on the
	 * thread that built the activity.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIED:
				// Dismisses any loading dialog before showing the error; any MListView loading
				// state is not ended here.
				if(pd!=null&&pd.isShowing())pd.dismiss();
				showCustomMessageOK("错误", "网络通讯失败");
				break;
			case GET_ZUIXIN:
				// msg.obj is assumed to hold the raw JSON response text.
				String jsonZuixinString = (String) msg.obj;
				Gson gson = new Gson();
				JSONObject json = null;
				try {
					json = new JSONObject(jsonZuixinString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A parse failure leaves json null, so the list is untouched but the dialog is
				// still dismissed below.
				if(json!=null){
					ActivityValue value = gson.fromJson(json.toString(), ActivityValue.class);
					int code = value.getCode();
					String msgStr = value.getMessage();
					// A code of -1 means the server rejected the request: the list stays as it
					// was, but the server message is still shown.
					if(value!=null&&code!=-1){
						zuixins = value.getData();
						zixuanAdapter.setList(zuixins);
						zixuanAdapter.notifyDataSetChanged();
					}
					show(msgStr);
				}
				// Always dismissed here, because GET_ZUIXIN is only requested after requestZuixin
				// has created pd.
				pd.dismiss();
				break;
			case REFRESH_ZUIXIN:
				String jsonZuixinString_refresh = (String) msg.obj;
				Gson gson_refresh = new Gson();
				JSONObject jsonzx_refresh = null;
				try {
					jsonzx_refresh = new JSONObject(jsonZuixinString_refresh);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonzx_refresh!=null){
					ActivityValue value = gson_refresh.fromJson(jsonzx_refresh.toString(), ActivityValue.class);
					int code = value.getCode();
					String msgStr = value.getMessage();
					if(value!=null&&code!=-1){
						zuixins = value.getData();
						zixuanAdapter.setList(zuixins);
						zixuanAdapter.notifyDataSetChanged();
						// A success toast is shown and then the server message, so a successful
						// refresh shows two toasts.
						show("已经刷新");
					}
					show(msgStr);
				}
				// Ends the list's refresh state whether parsing succeeded or not, so its spinner
				// never hangs.
				lv_huodong.onLoad();
				break;
			case LOADMORE_ZUIXIN:
				String jsonzx_loadmore = (String) msg.obj;
				Gson gson_zx_loadmore = new Gson();
				JSONObject obj_zx_loadmore = null;
				try {
					obj_zx_loadmore = new JSONObject(jsonzx_loadmore);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(obj_zx_loadmore!=null){
					ActivityValue value = gson_zx_loadmore.fromJson(obj_zx_loadmore.toString(), ActivityValue.class);
					int code = value.getCode();
					String msgStr = value.getMessage();
					if(value!=null&&code!=-1){
						// Builds a new list of the old items followed by the new page. For
						// example, 10 loaded plus a full page of 10 gives 20 rows. An empty page
						// adds nothing and shows the no-more-data toast.
						List list_zuixings = new ArrayList();
						if(zuixins!=null&&zuixins.size()!=0){
							list_zuixings.addAll(zuixins);
						}
						List<Act> zuixin_loadmore = value.getData();
						if(zuixin_loadmore!=null&&zuixin_loadmore.size()!=0){
							list_zuixings.addAll(zuixin_loadmore);
						}else{
							show("没有更多数据");
						}
						zuixins = list_zuixings;
						zixuanAdapter.setList(list_zuixings);
						zixuanAdapter.notifyDataSetChanged();
					}
					show(msgStr);
				}
				lv_huodong.onLoad();
				break;
			case GET_DATE:
				String jsonDateString = (String) msg.obj;
				Gson gsonDate = new Gson();
				JSONObject jsonDate = null;
				try {
					jsonDate = new JSONObject(jsonDateString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonDate!=null){
					ReturnValue value = gsonDate.fromJson(jsonDate.toString(), ReturnValue.class);
					int code = value.getCode();
					String message = value.getMessage();
					if(value!=null&&code!=-1){
						String date = value.getData();
						try {
							date = Des.encryptDES(date, "12345678");
							date = date.replace("\r\n", "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						show(message);
					}
				}
				break;
			// Same flow as GET_ZUIXIN, but it fills guoqis and the expired-activities adapter.
			case GET_GUOQI:
				String jsonMeitiString = (String) msg.obj;
				Gson gsonMeiti = new Gson();
				JSONObject jsonmt = null;
				try {
					jsonmt = new JSONObject(jsonMeitiString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonmt!=null){
					ActivityValue mtvalue = gsonMeiti.fromJson(jsonmt.toString(), ActivityValue.class);
					int code = mtvalue.getCode();
					String msgStr = mtvalue.getMessage();
					if(mtvalue!=null&&code!=-1){
						guoqis = mtvalue.getData();
						meitiAdapter.setList(guoqis);
						meitiAdapter.notifyDataSetChanged();
					}
					show(msgStr);
				}
				pd.dismiss();
				break;
			case REFRESH_GUOQI:
				String jsonMeitiString_refresh = (String) msg.obj;
				Gson gsonMeiti_refresh = new Gson();
				JSONObject jsonmt_refresh = null;
				try {
					jsonmt_refresh = new JSONObject(jsonMeitiString_refresh);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonmt_refresh!=null){
					ActivityValue mtvalue = gsonMeiti_refresh.fromJson(jsonmt_refresh.toString(), ActivityValue.class);
					int code = mtvalue.getCode();
					String msgStr = mtvalue.getMessage();
					if(mtvalue!=null&&code!=-1){
						guoqis = mtvalue.getData();
						meitiAdapter.setList(guoqis);
						meitiAdapter.notifyDataSetChanged();
						show("已经刷新");
					}
					show(msgStr);
				}
				// Ends the expired list's refresh state on every path.
				lv_guoqi.onLoad();
				break;
			case LOADMORE_GUOQI:
				String jsonguoqi_loadmore = (String) msg.obj;
				Gson gson_guoqi_loadmore = new Gson();
				JSONObject obj_guoqi_loadmore = null;
				try {
					obj_guoqi_loadmore = new JSONObject(jsonguoqi_loadmore);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(obj_guoqi_loadmore!=null){
					ActivityValue value = gson_guoqi_loadmore.fromJson(obj_guoqi_loadmore.toString(), ActivityValue.class);
					int code = value.getCode();
					String msgStr = value.getMessage();
					if(value!=null&&code!=-1){
						// Appends to guoqis the same way the current-activities load-more does.
						List list_guoqis = new ArrayList();
						if(guoqis!=null&&guoqis.size()!=0){
							list_guoqis.addAll(guoqis);
						}
						List<Act> guoqi_loadmore = value.getData();
						if(guoqi_loadmore!=null&&guoqi_loadmore.size()!=0){
							list_guoqis.addAll(guoqi_loadmore);
						}else{
							show("没有更多数据");
						}
						guoqis = list_guoqis;
						meitiAdapter.setList(list_guoqis);
						meitiAdapter.notifyDataSetChanged();
					}
					show(msgStr);
				}
				lv_guoqi.onLoad();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Tab taps only restyle the tabs and switch pages; no request is sent from here.
		switch (v.getId()) {
		case R.id.btn_zuixinzixun:
			btn_meiti.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			btn_meiti.setTextColor(getResources().getColor(R.color.title_msg_normal));
			btn_zuixinzixun.setTextColor(getResources().getColor(R.color.title_msg_select));
			btn_zuixinzixun.setBackgroundResource(R.drawable.msg_red);
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_meiti:
			btn_meiti.setBackgroundResource(R.drawable.msg_red);
			btn_meiti.setTextColor(getResources().getColor(R.color.title_msg_select));
			btn_zuixinzixun.setTextColor(getResources().getColor(R.color.title_msg_normal));
			btn_zuixinzixun.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
