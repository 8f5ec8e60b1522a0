/*
 * Shows a user's account records on three swipeable pages (duobaobi, duihuan, dengji), each
 * holding an MListView whose adapter is filled from the remote DataService. A page becomes current
 * through a swipe or a tab button, and onPageSelected then calls the matching request* method,
 * which shows a LoadingDialog and sends an AsyncGetRequest tagged with a GET_* code. The MListView
 * instances send their own refresh and load-more requests tagged with REFRESH_* and LOADMORE_*
 * codes. Every response lands in the single handler, which switches on msg.what, parses the JSON
 * with Gson and replaces or appends to the matching records_* list before handing it to the
 * adapter. setupView must run before any request* call, because those methods read user and the
 * tab buttons that it assigns.
 */
package com.example.jdb.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.DengjiAdapter;
import com.example.adapter.ExchangeRecordAdapter;
import com.example.adapter.DuoBaoBiAdapter;
import com.example.adapter.ViewPagerAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.MyExchageValue;
import com.example.jdb.bean.MyExchange;
import com.example.jdb.bean.Record;
import com.example.jdb.bean.RecordValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.LoadingDialog;
import com.example.jdb.widget.listView.MListView;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the three tab buttons only; the back and right icons get their
 * own anonymous listeners.
 */
public class MyDynActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Source of logincode (getData) and mobilecode for every request and of the balance text on
	 * each page; it must be set before this screen opens, because setupView dereferences it
	 * immediately.
	 */
	private User user;
	
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_right;
	private Button btn_duobaobi;
	private Button btn_duihuan;
	private Button btn_dengji;
	private MListView duobaoListViewm;
	private MListView duihuanLv_m;
	private MListView listView_dengji;
	private DuoBaoBiAdapter duobaoBiAdapter;
	private DengjiAdapter dengjiAdapter;
	private ExchangeRecordAdapter duihuanAdapter;
	/**
	 * Raw, unparameterized lists of the latest data per page; for dengji this holds the unfiltered
	 * server list while the adapter receives a filtered copy.
	 */
	private List records_dengji;
	private List records_duihuan;
	private List records_duobaobi;
	private ViewPager viewPager;
	/**
	 * Sent as pagesize on every request, so a single page normally returns up to 1000 rows.
	 */
	private final int PAGE_SIZE = 1000;
	/**
	 * These msg.what values, together with FAIED, must stay distinct, because one switch in the
	 * handler tells all responses apart by them alone.
	 */
	private final int GET_DUOBAOBI = 1;// 获得多宝币积分记录
	private final int GET_DUIHUAN = 2;// 获得兑换记录
	private final int GET_DENGJI = 3;// 获得等级记录
	private final int REFRESH_DUOBAOBI = 4;//刷新多宝币积分记录
	private final int REFRESH_JILU = 5;//刷新兑换记录
	private final int REFRESH_DENGJI= 6;//刷新等级
	private final int LOADMORE_DUOBAOBI = 7;//加载更多多宝币积分
	private final int LOADMORE_SHANGPNG = 8;//加载更多商品兑换
	private final int LOADMORE_DENGJI = 9;//加载更多等级
	/**
	 * Sent as pageindex by the three request* methods; nothing shown here changes it, so those
	 * requests always ask for page 1.
	 */
	private int currentpage = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dyn;
	}

	@Override
	protected void setupView() {
		// Read once here; later changes to the application's user are not seen by this screen
		// until setupView runs again.
		user = ((MyApplication)this.getApplication()).getUser_2();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账号动态");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDynActivity.this.finish();
			}
		});
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		// INVISIBLE keeps the icon's layout space, so the title stays placed as if the icon were
		// shown.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDynActivity.this.activityManager.Jump2Activity(MyDynActivity.this, MainActivity.class);
			}
		});
		btn_duobaobi = (Button) findViewById(R.id.btn_duobaobi);
		btn_duobaobi.setOnClickListener(this);
		btn_duihuan = (Button) findViewById(R.id.btn_duihuan);
		btn_duihuan.setOnClickListener(this);
		btn_dengji = (Button) findViewById(R.id.btn_dengji);
		btn_dengji.setOnClickListener(this);
		btn_duobaobi.setText("多宝币记录");
		btn_duihuan.setText("商品兑换记录");
		btn_dengji.setText("等级记录");

		List<View> views = new ArrayList<View>();

		View duobaobi = LayoutInflater.from(this).inflate(
				R.layout.activity_duobaobi, null);
		LinearLayout ll_duobaobi = (LinearLayout) duobaobi.findViewById(R.id.ll_duobaobi);
		// Receives the same handler as the request* methods, so its refresh and load-more replies
		// flow into the same switch; the handler field is already set because field initializers
		// run before setupView.
		duobaoListViewm = new MListView(this,this.handler,this.mDefaultThreadPool,this.mAsyncRequests);
		duobaoListViewm.setUri("http://api.service.example/AppService/DataService.aspx");
		// Refresh and load-more parameters are built as separate maps but hold identical entries;
		// unlike request*, they carry no code or pageindex entry.
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("job", "GetMoneyLog");
		parameter.put("logincode", user.getData());
		parameter.put("mobilecode", user.getMobilecode());
		parameter.put("pagesize", ""+PAGE_SIZE);
		duobaoListViewm.setRefresh_parameter(parameter);
		// The handler's REFRESH_DUOBAOBI and LOADMORE_DUOBAOBI cases end with
		// duobaoListViewm.onLoad(), which ties these two codes to this list.
		duobaoListViewm.setRefresh_code(REFRESH_DUOBAOBI);
		Map<String, String> parameter_loadmore = new HashMap<String, String>();
		parameter_loadmore.put("job", "GetMoneyLog");
		parameter_loadmore.put("logincode", user.getData());
		parameter_loadmore.put("mobilecode", user.getMobilecode());
		parameter_loadmore.put("pagesize", ""+PAGE_SIZE);
		duobaoListViewm.setLoadMore_parameter(parameter_loadmore);
		duobaoListViewm.setLoadmore_code(LOADMORE_DUOBAOBI);
		ll_duobaobi.addView(duobaoListViewm);
		ListView duobaoListView = duobaoListViewm.getmListView();
		duobaoListView.setDividerHeight(10);
		duobaoListView.setDivider(null);
		duobaoListView.setSelector(R.color.transparent);
		TextView tv_yue = (TextView) duobaobi.findViewById(R.id.tv_yue);
		tv_yue.setText(user.getActityCent() + "多宝币");
		// Built before any data has arrived; the handler later supplies rows with setList followed
		// by notifyDataSetChanged.
		duobaoBiAdapter = new DuoBaoBiAdapter(this, records_duobaobi);
		duobaoListView.setAdapter(duobaoBiAdapter);
		// Pages are added in the order duobaobi, duihuan, dengji, and positions 0, 1 and 2 in
		// onPageSelected and onClick rely on that order; reordering these adds means updating both
		// switches.
		views.add(duobaobi);

		View duihuan = LayoutInflater.from(this).inflate(R.layout.activity_duihuanjilu, null);
		duihuanLv_m = new MListView(this,this.handler,this.mDefaultThreadPool,this.mAsyncRequests);
		duihuanLv_m.setUri("http://api.service.example/AppService/DataService.aspx");
		Map<String, String> parameter1 = new HashMap<String, String>();
		parameter1.put("job", "GetUserBuyLog");
		parameter1.put("logincode", user.getData());
		parameter1.put("mobilecode", user.getMobilecode());
		parameter1.put("pagesize", ""+PAGE_SIZE);
		duihuanLv_m.setRefresh_parameter(parameter1);
		duihuanLv_m.setRefresh_code(REFRESH_JILU);
		Map<String, String> parameter1_loadmore = new HashMap<String, String>();
		parameter1_loadmore.put("job", "GetUserBuyLog");
		parameter1_loadmore.put("logincode", user.getData());
		parameter1_loadmore.put("mobilecode", user.getMobilecode());
		parameter1_loadmore.put("pagesize", ""+PAGE_SIZE);
		duihuanLv_m.setLoadMore_parameter(parameter1_loadmore);
		duihuanLv_m.setLoadmore_code(LOADMORE_SHANGPNG);
		LinearLayout ll_duihuan = (LinearLayout) duihuan.findViewById(R.id.ll_duihuan);
		ll_duihuan.addView(duihuanLv_m);
		ListView duihuanListView = duihuanLv_m.getmListView();
		duihuanListView.setSelector(R.color.transparent);
		duihuanListView.setDividerHeight(10);
		duihuanListView.setDivider(null);
		TextView tv_yue_duihuan = (TextView) duihuan.findViewById(R.id.tv_yue);
		tv_yue_duihuan.setText(user.getActityCent() + "多宝币");
		duihuanListView.setSelector(R.color.transparent);
		// Unlike the other two adapters, this one also receives the inherited imageCache and its
		// own ListView.
		duihuanAdapter = new ExchangeRecordAdapter(this, records_duihuan, imageCache, duihuanListView);
		duihuanListView.setAdapter(duihuanAdapter);
		views.add(duihuan);

		View dengji = LayoutInflater.from(this).inflate(R.layout.activity_dengji, null);
		LinearLayout ll_dengji = (LinearLayout) dengji.findViewById(R.id.ll_dengji);
		 listView_dengji = new MListView(this,this.handler,this.mDefaultThreadPool,this.mAsyncRequests);
		ll_dengji.addView(listView_dengji);
		listView_dengji.setUri("http://api.service.example/AppService/DataService.aspx");
		Map<String, String> parameter2 = new HashMap<String, String>();
		// Uses the same job as requestduobaobi; the dengji page differs only in the handler, which
		// hides records whose logExperience is "0".
		parameter2.put("job", "GetMoneyLog");
		parameter2.put("logincode", user.getData());
		parameter2.put("mobilecode", user.getMobilecode());
		parameter2.put("pagesize", ""+PAGE_SIZE);
		listView_dengji.setRefresh_code(REFRESH_DENGJI);
		listView_dengji.setRefresh_parameter(parameter2);
		Map<String, String> parameter2_loadmore = new HashMap<String, String>();
		parameter2_loadmore.put("job", "GetMoneyLog");
		parameter2_loadmore.put("logincode", user.getData());
		parameter2_loadmore.put("mobilecode", user.getMobilecode());
		parameter2_loadmore.put("pagesize", ""+PAGE_SIZE);
		listView_dengji.setLoadMore_parameter(parameter2_loadmore);
		listView_dengji.setLoadmore_code(LOADMORE_DENGJI);
		ListView dengjilistView = listView_dengji.getmListView();
		dengjilistView.setSelector(R.color.transparent);
		dengjilistView.setDividerHeight(10);
		dengjilistView.setDivider(null);
		TextView tv_yue_dengji = (TextView) dengji.findViewById(R.id.tv_yue);
		tv_yue_dengji.setText(user.getActityCent() + "多宝币");
		dengjiAdapter = new DengjiAdapter(this, records_dengji);
		dengjilistView.setAdapter(dengjiAdapter);
		views.add(dengji);

		viewPager = (ViewPager) findViewById(R.id.mall_vPager);
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(vpAdapter);

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {

						switch (arg0) {
						case 0:
							requestduobaobi();

							break;
						case 1:
							requestduihuanjilu();

							break;
						case 2:
							requestdengji();

							break;

						default:
							break;
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
		// The pager already starts at position 0, so this call does not fire onPageSelected; the
		// first load comes from initializedData instead.
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void initializedData() {
		// Loads the first page directly, since no page-change event fires for the initial
		// position.
		requestduobaobi();

	}
	/**
	 * Failure code in msg.what; the case below dismisses pd only when it exists and is showing,
	 * then shows a communication error dialog.
	 */
	private final int FAIED = -1;
	/**
	 * Created without an explicit Looper during activity construction, so it is bound to the main
	 * thread and handleMessage can touch the adapters and dialogs directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case FAIED:
				 if(pd!=null && pd.isShowing()){
					 pd.dismiss();
				 }
				 
				showCustomMessageOK("错误","网络通讯失败");
				break;
			case GET_DUOBAOBI: {
				// The GET_* cases expect msg.obj to be the raw response body as a String.
				String strDuobaobi = (String) msg.obj;
				Gson duobaobigson = new Gson();
				JSONObject duobaobiobject = null;
				try {
					// The text is parsed into a JSONObject first and then serialized again for
					// Gson; a JSONException leaves the object null, shows an error, and skips the
					// list update.
					duobaobiobject = new JSONObject(strDuobaobi);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomMessageOK("错误","网络通讯失败");
				}
				if (duobaobiobject != null) {
					RecordValue recordValue = duobaobigson.fromJson(
							duobaobiobject.toString(), RecordValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					// A code of -1 is treated as a rejected request: the list is left unchanged
					// and only the server message is shown; any other code replaces the whole
					// list.
					if (recordValue != null && code != -1) {
						// 返回有效数据
						records_duobaobi = recordValue.getData();
						duobaoBiAdapter.setList(records_duobaobi);
						duobaoBiAdapter.notifyDataSetChanged();
						 show(msgStr);
					} else {
						// 返回无效数据
						 show(msgStr);
					}
				}
				// Reached on success, on a rejected code and on a parse failure, so the dialog
				// from requestduobaobi is closed in all three.
				pd.dismiss();
				break;
			}
			case GET_DUIHUAN: {
				String strDuihuan = (String) msg.obj;
				Gson duihuangson = new Gson();
				JSONObject duihuanobject = null;
				try {
					duihuanobject = new JSONObject(strDuihuan);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomMessageOK("错误","网络通讯失败");
				}
				if (duihuanobject != null) {
					MyExchageValue recordValue = duihuangson.fromJson(
							duihuanobject.toString(), MyExchageValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					if (recordValue != null && code != -1) {
						// 返回有效数据
						records_duihuan = recordValue.getData();
						duihuanAdapter.setList(records_duihuan);
						duihuanAdapter.notifyDataSetChanged();
						 show(msgStr);
					} else {
						// 返回无效数据
						 show(msgStr);
					}
				}
				pd.dismiss();
				break;
			}
			case GET_DENGJI: {
				String strDengji = (String) msg.obj;
				Gson dengjigson = new Gson();
				JSONObject dengjiobject = null;
				try {
					dengjiobject = new JSONObject(strDengji);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomMessageOK("错误","网络通讯失败");
				}
				if (dengjiobject != null) {
					RecordValue recordValue = dengjigson.fromJson(
							dengjiobject.toString(), RecordValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					if (recordValue != null && code != -1) {
						// 返回有效数据
						records_dengji = recordValue.getData();
						List<Record> records = new ArrayList<Record>();
						// The null check in the loop condition means data missing from the
						// response yields an empty list instead of an exception.
						for (int i = 0; records_dengji != null && records_dengji.size() > i; i++) {
							Record record = (Record) records_dengji.get(i);
							// Compares text, not numbers: with logExperience values "0", "5" and
							// "0" only the second row is shown, while a value such as "0.0" would
							// still be kept.
							if (!record.getLogExperience().equals("0")) {
								records.add(record);
							}
						}
						dengjiAdapter.setList(records);
						dengjiAdapter.notifyDataSetChanged();
						 show(msgStr);
					} else {
						// 返回无效数据
						 show(msgStr);
					}
				}
				 pd.dismiss();
				break;
			}

			case REFRESH_DUOBAOBI: {
				// The REFRESH_* cases are sent by an MListView; unlike the GET_* cases, a parse
				// failure here is only logged, with no dialog.
				String string_duobaobi_refresh = (String) msg.obj;
				Gson gson_duobaobi_refresh = new Gson();
				JSONObject jsonObject_duobaobi_refresh = null;
				try {
					jsonObject_duobaobi_refresh = new JSONObject(string_duobaobi_refresh);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonObject_duobaobi_refresh!=null){
					RecordValue recordValue = gson_duobaobi_refresh.fromJson(jsonObject_duobaobi_refresh.toString(), RecordValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					if(recordValue!= null && code != -1){
						records_duobaobi = recordValue.getData();
						duobaoBiAdapter.setList(records_duobaobi);
						duobaoBiAdapter.notifyDataSetChanged();
						// On success a fixed confirmation is shown here instead of the server
						// message used by the other cases.
						show("已经刷新");
					}else{
						show(msgStr);
					}
				}
				// Placed after the parse block, so the list's onLoad runs on every path, including
				// invalid JSON or a rejected code.
				duobaoListViewm.onLoad();
				break;
			}
			case REFRESH_DENGJI: {
				String string_dengji_refresh = (String) msg.obj;
				Gson gson_dengji_refresh = new Gson();
				JSONObject jsonObject_dengji_refresh = null;
				try {
					jsonObject_dengji_refresh = new JSONObject(string_dengji_refresh);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonObject_dengji_refresh!=null){
					RecordValue recordValue = gson_dengji_refresh.fromJson(jsonObject_dengji_refresh.toString(), RecordValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					if(recordValue!= null && code != -1){
						records_dengji = recordValue.getData();
						List<Record> records = new ArrayList<Record>();
						// Same "0" filter as GET_DENGJI, so a refresh shows the same subset as the
						// initial load.
						for (int i = 0; records_dengji != null && records_dengji.size() > i; i++) {
							Record record = (Record) records_dengji.get(i);
							if (!record.getLogExperience().equals("0")) {
								records.add(record);
							}
						}
						dengjiAdapter.setList(records);
						dengjiAdapter.notifyDataSetChanged();
						 show(msgStr);
					}
				}
				// Reached whether or not the response parsed, mirroring the other refresh cases.
				listView_dengji.onLoad();
				break;
			}
			case REFRESH_JILU: {
				String string_jilu_refresh = (String) msg.obj;
				Gson gson_jilu_refresh = new Gson();
				JSONObject jsonObject_jilu_refresh = null;
				try {
					jsonObject_jilu_refresh = new JSONObject(string_jilu_refresh);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonObject_jilu_refresh!=null){
					MyExchageValue recordValue = gson_jilu_refresh.fromJson(jsonObject_jilu_refresh.toString(), MyExchageValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					if(recordValue!= null && code != -1){
						records_duihuan = recordValue.getData();
						duihuanAdapter.setList(records_duihuan);
						duihuanAdapter.notifyDataSetChanged();
						show(msgStr);
					}
				}
				// This case also dismisses pd, which is whichever LoadingDialog the last request*
				// call created.
				duihuanLv_m.onLoad();
				pd.dismiss();
				break;
			}
				
			case LOADMORE_DUOBAOBI: {
				String duobaobi = (String) msg.obj;
				Gson duobaobi_gson = new Gson();
				JSONObject duobaobi_json = null;
				try {
					duobaobi_json = new JSONObject(duobaobi);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// LOADMORE_* cases append the new page to the rows already held instead of
				// replacing them.
				if(duobaobi_json!=null){
					RecordValue recordValue = duobaobi_gson.fromJson(duobaobi_json.toString(), RecordValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					if(recordValue!= null && code != -1){
						// 返回有效数据
						
						List<Record> list_zixuns = new ArrayList<Record>();
						// Old rows are copied first, so new rows follow them; with 3 held and 2
						// received the adapter gets 5 rows in that order.
						if(records_duobaobi!=null && records_duobaobi.size()!=0){
							list_zixuns.addAll(records_duobaobi);
						}
						List<Record> zixuns_loadmore =recordValue.getData();
						
						if(zixuns_loadmore !=null&& zixuns_loadmore.size()!=0){
							list_zixuns.addAll(zixuns_loadmore);
							
						}else{
							// An empty or missing page leaves the merged list equal to the old
							// one, but it is still set and the server message is shown after this
							// notice.
							show("没有更多数据");
						}
						// Storing the merged list makes the next load-more append to all rows
						// received so far.
						records_duobaobi = list_zixuns;
						duobaoBiAdapter.setList(list_zixuns);
						duobaoBiAdapter.notifyDataSetChanged();
						show(msgStr);
					}else{
						// 返回无效数据
						show(msgStr);
					}
				}
				duobaoListViewm.onLoad();
				break;
			}
			case LOADMORE_SHANGPNG: {
				String duihuanjilu = (String) msg.obj;
				Gson duihuanjilu_gson = new Gson();
				JSONObject duihuanjilu_json = null;
				try {
					duihuanjilu_json = new JSONObject(duihuanjilu);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(duihuanjilu_json!=null){
					MyExchageValue recordValue = duihuanjilu_gson.fromJson(duihuanjilu_json.toString(), MyExchageValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					if(recordValue!= null && code != -1){
						// 返回有效数据
						
						List<MyExchange> list_zixuns = new ArrayList<MyExchange>();
						if(records_duihuan!=null && records_duihuan.size()!=0){
							list_zixuns.addAll(records_duihuan);
						}
						// Typed as MyExchange, matching the record class the GET_DUIHUAN and
						// REFRESH_JILU cases put into records_duihuan.
						List<MyExchange> exchanges = recordValue.getData();
						if(exchanges !=null&& exchanges.size()!=0){
							list_zixuns.addAll(exchanges);
							
						}else{
							show("没有更多数据");
						}
						records_duihuan = list_zixuns;
						duihuanAdapter.setList(records_duihuan);
						duihuanAdapter.notifyDataSetChanged();
						show(msgStr);
					}
				}
				duihuanLv_m.onLoad();
				// Like REFRESH_JILU, this case also closes the current LoadingDialog.
				pd.dismiss();
				break;
			}
			case LOADMORE_DENGJI: {
				String dengji = (String) msg.obj;
				Gson dengji_gson = new Gson();
				JSONObject dengji_json = null;
				try {
					dengji_json = new JSONObject(dengji);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(dengji_json!=null){
					RecordValue recordValue = dengji_gson.fromJson(dengji_json.toString(), RecordValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					if(recordValue!= null && code != -1){
						// 返回有效数据
						
						List<Record> list_zixuns = new ArrayList<Record>();
						if(records_dengji!=null && records_dengji.size()!=0){
							list_zixuns.addAll(records_dengji);
						}
						List<Record> exchanges = recordValue.getData();
						if(exchanges !=null&& exchanges.size()!=0){
							list_zixuns.addAll(exchanges);
							
						}else{
							show("没有更多数据");
						}
						// The unfiltered merged list is stored, so rows with logExperience "0"
						// stay available for later merges but are never displayed.
						records_dengji = list_zixuns;
						List<Record> records = new ArrayList<Record>();
						// The whole merged list is filtered again, not only the new page: with 4
						// held rows (1 hidden) and 3 new rows (2 hidden) the adapter receives 4.
						for(int i =0 ;list_zixuns.size()>i;i++){
							Record record = list_zixuns.get(i);
							if(!record.getLogExperience().equals("0")){
								records.add(record);
							}
						}
						dengjiAdapter.setList(records);
						dengjiAdapter.notifyDataSetChanged();
						show(msgStr);
					}else{
						// 返回无效数据
						show(msgStr);
					}
				}
				listView_dengji.onLoad();
				break;
			}
			default:
				break;
			}
		}

	};
	 /**
	  * Replaced by each request* call with a new dialog; the handler, onPause and the failure case
	  * all act on the most recent one only.
	  */
	 private LoadingDialog pd;

	/**
	 * Marks the duobaobi tab as selected, opens a non-cancelable loading dialog, and sends a
	 * GET_DUOBAOBI request whose reply is handled in the handler.
	 */
	public void requestduobaobi() {
		// 获取当前用户多宝币记录
		btn_duihuan.setTextColor(getResources().getColor(
				R.color.title_msg_normal));
		btn_dengji
				.setTextColor(getResources().getColor(R.color.title_msg_normal));
		btn_duobaobi
				.setTextColor(getResources().getColor(R.color.title_msg_select));
		 pd = new LoadingDialog(MyDynActivity.this);
		 pd.setCanceledOnTouchOutside(false);
		 pd.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("job", "GetMoneyLog");
		map.put("logincode", user.getData());
		map.put("mobilecode", user.getMobilecode());
		// Adds a per-request value from DateUtil under the key code, a key that the MListView
		// parameter maps do not include.
		String code = DateUtil.getSecurityDate();
		map.put("code", code);
		map.put("pagesize",""+PAGE_SIZE);
		map.put("pageindex",""+currentpage);
		// The request runs on mDefaultThreadPool and is tracked in mAsyncRequests; its result
		// returns to the handler as msg.what GET_DUOBAOBI.
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
				handler).request("http://api.service.example/AppService/DataService.aspx", map, GET_DUOBAOBI);
		
		btn_duobaobi
				.setBackgroundResource(R.drawable.duobaobi_select);
		btn_duihuan
				.setBackgroundResource(R.drawable.duobaobi_normal);
		btn_dengji
				.setBackgroundResource(R.drawable.duobaobi_normal);

	}

	/**
	 * Same sequence as requestduobaobi, but it selects the duihuan tab and asks for GetUserBuyLog
	 * with reply code GET_DUIHUAN.
	 */
	public void requestduihuanjilu() {
		// 获取当前用户兑换历史
		btn_duihuan.setTextColor(getResources()
				.getColor(R.color.title_msg_select));
		btn_dengji
				.setTextColor(getResources().getColor(R.color.title_msg_normal));
		btn_duobaobi
				.setTextColor(getResources().getColor(R.color.title_msg_normal));
		 pd = new LoadingDialog(MyDynActivity.this);
		 pd.setCanceledOnTouchOutside(false);
		 pd.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("job", "GetUserBuyLog");
		map.put("logincode", user.getData());
		map.put("mobilecode", user.getMobilecode());
		String code = DateUtil.getSecurityDate();
		map.put("code", code);
		map.put("pagesize",""+PAGE_SIZE);
		map.put("pageindex",""+currentpage);
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
				handler).request("http://api.service.example/AppService/DataService.aspx",
              map, GET_DUIHUAN);
		
		btn_duobaobi
				.setBackgroundResource(R.drawable.duobaobi_normal);
		btn_duihuan
				.setBackgroundResource(R.drawable.duobaobi_select);
		btn_dengji
				.setBackgroundResource(R.drawable.duobaobi_normal);
		
	}

	/**
	 * Same request as requestduobaobi, but tagged GET_DENGJI, so the reply goes through the
	 * logExperience filter.
	 */
	public void requestdengji() {
		// 获取当前用户等级记录
		btn_duihuan.setTextColor(getResources().getColor(
				R.color.title_msg_normal));
		btn_dengji
				.setTextColor(getResources().getColor(R.color.title_msg_select));
		btn_duobaobi
				.setTextColor(getResources().getColor(R.color.title_msg_normal));
		 pd = new LoadingDialog(MyDynActivity.this);
		 pd.setCanceledOnTouchOutside(false);
		 pd.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("job", "GetMoneyLog");
		map.put("logincode", user.getData());
		map.put("mobilecode", user.getMobilecode());
		String code = DateUtil.getSecurityDate();
		map.put("code", code);
		map.put("pagesize",""+PAGE_SIZE);
		map.put("pageindex",""+currentpage);
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
				handler).request("http://api.service.example/AppService/DataService.aspx", map, GET_DENGJI);
		
		
		btn_duobaobi
				.setBackgroundResource(R.drawable.duobaobi_normal);
		btn_duihuan
				.setBackgroundResource(R.drawable.duobaobi_normal);
		btn_dengji
				.setBackgroundResource(R.drawable.duobaobi_select);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_duobaobi:
			btn_duihuan
					.setTextColor(getResources().getColor(
							R.color.title_msg_normal));
			btn_dengji
					.setTextColor(getResources().getColor(
							R.color.title_msg_normal));
			btn_duobaobi
					.setTextColor(getResources().getColor(
							R.color.title_msg_select));

			btn_dengji
					.setBackgroundResource(R.drawable.duobaobi_normal);
			btn_duihuan
					.setBackgroundResource(R.drawable.duobaobi_normal);
			btn_duobaobi
					.setBackgroundResource(R.drawable.duobaobi_select);
			// Index 0 must match the position of the duobaobi page in the views list built in
			// setupView.
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_duihuan:
			btn_duihuan.setTextColor(getResources().getColor(
					R.color.title_msg_select));
			btn_dengji
					.setTextColor(getResources().getColor(R.color.title_msg_normal));
			btn_duobaobi
					.setTextColor(getResources().getColor(R.color.title_msg_normal));

			btn_dengji
					.setBackgroundResource(R.drawable.duobaobi_normal);
			btn_duobaobi
					.setBackgroundResource(R.drawable.duobaobi_normal);
			btn_duihuan
					.setBackgroundResource(R.drawable.duobaobi_select);
			viewPager.setCurrentItem(1);
			break;
		case R.id.btn_dengji:
			btn_duihuan
					.setTextColor(getResources().getColor(
							R.color.title_msg_normal));
			btn_dengji
					.setTextColor(getResources().getColor(
							R.color.title_msg_select));
			btn_duobaobi
					.setTextColor(getResources().getColor(
							R.color.title_msg_normal));

			btn_duihuan
					.setBackgroundResource(R.drawable.duobaobi_normal);
			btn_duobaobi
					.setBackgroundResource(R.drawable.duobaobi_normal);
			btn_dengji
					.setBackgroundResource(R.drawable.duobaobi_select);
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}

	}

	//监听系统按键，返回键关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen directly; any other key returns false without reaching the
		// superclass, so it is reported as unhandled.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
		
	}  
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the loading dialog from the most recent request* call so it is not left over the
		// paused screen; a reply that arrives later still calls dismiss on the same dialog.
		pd.dismiss();
	}
}
