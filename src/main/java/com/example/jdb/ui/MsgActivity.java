/*
 * Shows two paged news lists, newstype "1" and newstype "2", as the two pages of a ViewPager, with
 * a pair of tab buttons that restyle themselves and switch pages. Every network reply, from the
 * initial requests made here and from the refresh and load-more requests that each MListView
 * sends, comes back to one shared handler as a String in msg.obj. msg.what picks the case, which
 * parses the reply into NewsValue with Gson and pushes the items into the matching adapter. The
 * handler uses the adapters and list views that setupView creates, so those must exist before any
 * reply arrives. The loading dialog pd is shared by both initial requests and is dismissed by the
 * handler, onPause and onDestroy.
 */
package com.example.jdb.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.NewsAdapter;
import com.example.adapter.ViewPagerAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.News;
import com.example.jdb.bean.NewsValue;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.LoadingDialog;
import com.example.jdb.view.RoundImageView;
import com.example.jdb.widget.listView.MListView;
import com.example.listener.PageChangerListner;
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
 * 资讯界面
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener {

	// 加载框
	private LoadingDialog pd;

	// 名称
	private TextView tv_title;
	// 最新资讯按钮
	private TextView btn_zuixinzixun;
	// 媒体报道按钮
	private TextView btn_meiti;
	// 右侧头像图片
	private RoundImageView ri_user;
	// 右侧图片
	private ImageView iv_right;

	// 滑动显示的View
	private ViewPager viewPager;

	// 最新资讯
	private MListView lv_zuixin;
	/**
	 * Adapter for the first page. setupView creates it while zixuns is still null, and the handler
	 * later hands it each new list through setList.
	 */
	private NewsAdapter zixuanAdapter; // 创建适配器
	/**
	 * News items currently shown on the first page. Initial load and refresh replace it. Load-more
	 * assigns it a newly built list rather than adding to the existing one.
	 */
	private List zixuns; // 数据源

	// 媒体报道
	private MListView lv_meiti;
	/**
	 * Adapter for the second page, set up and fed the same way as zixuanAdapter but from the
	 * second page's handler cases.
	 */
	private NewsAdapter meitiAdapter;
	/**
	 * News items currently shown on the second page, replaced and extended by the same rules as
	 * zixuns.
	 */
	private List meitis;

	// 最新资讯
	private final int GET_MSGZIXUN = 1;

	private final int GET_DATE = 2;

	// 媒体报道
	private final int GET_MEITI = 3;
	// 刷新最新资讯Code
	private final int REFRESH_MSGZIXIN = 4;
	// 刷新媒体报道Code
	private final int REFRESH_MEITI = 5;

	// 加载更多最新资讯code
	private final int LOADMORE_ZUIXIN = 6;

	// 加载更多媒体报道code
	private final int LOADMORE_MEITI = 7;

	// 每页加载的大小
	private final int PAGE_SIZE = 5;
	// 当前第几页
	private int currentpage = 1;

	// 失败
	private final int FAIED = -1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread. Because of that, the cases below can touch adapters, views and dialogs directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = null;
			JSONObject jobj = null;
			switch (msg.what) {

			// Failure can also follow a refresh or load-more request, when pd may never have been
			// created or is already closed. That is why the dialog is checked before it is
			// dismissed.
			case FAIED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				showCustomMessageOK("错误", "网络通讯失败");

				break;
			// Text is parsed into a JSONObject before Gson sees it, so malformed text leaves jobj
			// null and the list unchanged. Example: code 0 with five items in data fills the first
			// page with those five items; code -1 keeps the old list.
			case GET_MSGZIXUN:
				result = (String) msg.obj;
				Gson gson = new Gson();
				try {
					jobj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomMessageOK("错误", "网络通讯失败");
				}
				if (jobj != null) {
					NewsValue newsValue = gson.fromJson(jobj.toString(),
							NewsValue.class);
					int code = newsValue.getCode();
					String msg_ = newsValue.getMessage();
					if (newsValue != null && code != -1) {
						zixuns = newsValue.getData();
						zixuanAdapter.setList(zixuns);
						zixuanAdapter.notifyDataSetChanged();
					}
				}
				// The dialog opened by requestZixun is closed whether or not the reply parsed.
				pd.dismiss();
				break;

			// A parse failure here is only logged: no dialog is dismissed and no error message is
			// shown. On success, the data string is passed to Des.encryptDES with CRLF stripped
			// from the output.
			case GET_DATE:
				result = (String) msg.obj;
				Gson gson1 = new Gson();
				try {
					jobj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jobj != null) {
					ReturnValue returnValue = gson1.fromJson(jobj.toString(),
							ReturnValue.class);
					int code = returnValue.getCode();
					String message = returnValue.getMessage();
					if (returnValue != null && code != -1) {
						String data = returnValue.getData();
						try {
							Des.encryptDES(data,
									"KEY_HERE").replace("\r\n", "");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// Initial load of the second page, answering requestmeiti. It follows the same parse,
			// check and replace steps as GET_MSGZIXUN.
			case GET_MEITI:
				result = (String) msg.obj;
				Gson gson3 = new Gson();
				try {
					jobj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jobj != null) {
					NewsValue newsValue = gson3.fromJson(jobj.toString(),
							NewsValue.class);
					int code = newsValue.getCode();
					String msg_ = newsValue.getMessage();
					if (newsValue != null && code != -1) {
						meitis = newsValue.getData();
						meitiAdapter.setList(meitis);
						meitiAdapter.notifyDataSetChanged();
					}
				}
				pd.dismiss();
				break;
			// A refresh replaces the whole first-page list with the returned page.
			// lv_zuixin.onLoad() runs after the branch whether or not parsing succeeded.
			case REFRESH_MSGZIXIN:// 刷新最新资讯
				result = (String) msg.obj;
				Gson gson4 = new Gson();
				try {
					jobj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jobj != null) {
					NewsValue newsValue = gson4.fromJson(jobj.toString(),
							NewsValue.class);
					int code = newsValue.getCode();
					String msg_ = newsValue.getMessage();
					if (newsValue != null && code != -1) {
						zixuns = newsValue.getData();
						zixuanAdapter.setList(zixuns);
						zixuanAdapter.notifyDataSetChanged();
						show("已经刷新");
					}
					// The server message is shown after any parsed reply, so a successful refresh
					// shows both "已经刷新" and this message.
					show(msg_);
				}
				lv_zuixin.onLoad();
				break;
			// Same as the first-page refresh but for the second page. Only "已经刷新" is shown here,
			// not the server message.
			case REFRESH_MEITI:
				result = (String) msg.obj;
				Gson gson5 = new Gson();
				try {
					jobj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jobj != null) {
					NewsValue newsValue = gson5.fromJson(jobj.toString(),
							NewsValue.class);
					int code = newsValue.getCode();
					String msg_ = newsValue.getMessage();
					if (newsValue != null && code != -1) {
						meitis = newsValue.getData();
						meitiAdapter.setList(meitis);
						meitiAdapter.notifyDataSetChanged();
						show("已经刷新");
					}
				}
				lv_meiti.onLoad();
				break;
			// Load-more builds a new list of the old items followed by the returned ones. Example:
			// 5 items shown plus a page of 5 gives 10. An empty or null page keeps the 5 and shows
			// "没有更多数据".
			case LOADMORE_ZUIXIN:// 加载更多最新资讯
				result = (String) msg.obj;
				Gson gson6 = new Gson();
				try {
					jobj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jobj != null) {
					NewsValue newsValue = gson6.fromJson(jobj.toString(),
							NewsValue.class);
					int code = newsValue.getCode();
					String msg_ = newsValue.getMessage();
					if (newsValue != null && code != -1) {
						List list_zixuns = new ArrayList();
						if (zixuns != null && zixuns.size() != 0) {
							list_zixuns.addAll(zixuns);
						}
						List<News> zixuns_loadmore = newsValue.getData();
						if (zixuns_loadmore != null
								&& zixuns_loadmore.size() != 0) {
							list_zixuns.addAll(zixuns_loadmore);
						} else {
							show("没有更多数据");
						}
						// zixuns now points at the merged list, so the next load-more appends
						// after all 10 items rather than after the first 5.
						zixuns = list_zixuns;
						zixuanAdapter.setList(list_zixuns);
						zixuanAdapter.notifyDataSetChanged();
					}
					show(msg_);
				}
				lv_zuixin.onLoad();
				break;
			// Second-page load-more, merging meitis with the returned page by the same steps and
			// example as LOADMORE_ZUIXIN.
			case LOADMORE_MEITI:// 加载更多媒体报道
				result = (String) msg.obj;
				Gson gson7 = new Gson();
				try {
					jobj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jobj != null) {
					NewsValue newsValue = gson7.fromJson(jobj.toString(),
							NewsValue.class);
					int code = newsValue.getCode();
					String msg_ = newsValue.getMessage();
					if (newsValue != null && code != -1) {
						List list_meitis = new ArrayList();
						if (meitis != null && meitis.size() != 0) {
							list_meitis.addAll(meitis);
						}
						List<News> meitti_loadmore = newsValue.getData();
						if (meitti_loadmore != null
								&& meitti_loadmore.size() != 0) {
							list_meitis.addAll(meitti_loadmore);
						} else {
							show("没有更多数据");
						}
						meitis = list_meitis;
						meitiAdapter.setList(list_meitis);
						meitiAdapter.notifyDataSetChanged();
					}
					show(msg_);
				}
				lv_meiti.onLoad();
				break;
			}
		}
	};

	/**
	 * Supplies the layout that holds the title bar, the tab buttons and the ViewPager.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_news;
	}

	/**
	 * Each MListView receives the shared handler, thread pool and request registry, plus separate
	 * parameter maps and result codes for refresh and load-more. Its replies then land in the
	 * matching handler case.
	 */
	@Override
	protected void setupView() {

		btn_zuixinzixun = (TextView) findViewById(R.id.btn_zuixinzixun);
		btn_meiti = (TextView) findViewById(R.id.btn_meiti);
		btn_meiti.setOnClickListener(this);
		btn_zuixinzixun.setOnClickListener(this);

		btn_zuixinzixun.setBackgroundResource(R.drawable.msg_red);
		btn_zuixinzixun.setText("最新资讯");
		btn_meiti.setText("媒体报道");

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("资讯");
		ri_user = (RoundImageView) findViewById(R.id.ri_user);
		ri_user.setVisibility(View.GONE);
		// This click listener is replaced in refreshView when an avatar bitmap is found. The
		// MainActivity is fetched by name at click time, not when the listener is set up.
		ri_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity mainActivity = (MainActivity) activityManager
						.getActivityByName("MainActivity");
				mainActivity.menu.toggle();
			}
		});

		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity mainActivity = (MainActivity) activityManager
						.getActivityByName("MainActivity");
				mainActivity.menu.toggle(false);
			}
		});

		List<View> views = new ArrayList<View>();

		// First page: newstype "1". pagesize is sent as the text "5", built from PAGE_SIZE.
		lv_zuixin = new MListView(this, handler, mDefaultThreadPool,
				mAsyncRequests);
		lv_zuixin.setUri("http://www.news-service.example/AppService/DataService.aspx");
		Map parameter = new HashMap();
		parameter.put("job", "NewsList");
		parameter.put("showtype", "0");
		parameter.put("newstype", "1");
		parameter.put("pagesize", PAGE_SIZE + "");
		lv_zuixin.setRefresh_parameter(parameter);
		lv_zuixin.setRefresh_code(REFRESH_MSGZIXIN);

		// A separate map is given for load-more, so refresh and load-more parameters can differ
		// without sharing one Map instance.
		Map parameter_loadmore = new HashMap();
		parameter_loadmore.put("job", "NewsList");
		parameter_loadmore.put("showtype", "0");
		parameter_loadmore.put("newstype", "1");
		parameter_loadmore.put("pagesize", PAGE_SIZE + "");
		lv_zuixin.setLoadMore_parameter(parameter_loadmore);
		lv_zuixin.setLoadmore_code(LOADMORE_ZUIXIN);

		View zuixin_view = lv_zuixin;
		ListView xListView = lv_zuixin.getmListView();
		xListView.setDividerHeight(0);
		xListView.setSelector(R.color.transparent);

		// zixuns is still null here, so the adapter starts with no list until the first reply
		// arrives.
		zixuanAdapter = new NewsAdapter(this, zixuns, imageCache, xListView);
		xListView.setAdapter(zixuanAdapter);

		views.add(zuixin_view);

		// Tapping an item opens MsgDetailActivity with the tapped News stored as the serializable
		// extra "news".
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				News info_news = (News) parent.getItemAtPosition(position);
				// 跳转到详细界面
				Bundle extras = new Bundle();
				extras.putSerializable("news", info_news);
				activityManager.Jump2Activity(MsgActivity.this,
						MsgDetailActivity.class, extras);
			}
		});

		// 媒体报道
		lv_meiti = new MListView(this, handler, mDefaultThreadPool,
				mAsyncRequests);
		lv_meiti.setUri("http://www.news-service.example/AppService/DataService.aspx");
		Map parameter1 = new HashMap();
		parameter1.put("job", "NewsList");
		parameter1.put("showtype", "0");
		parameter1.put("newstype", "2");
		parameter1.put("pagesize", PAGE_SIZE + "");
		lv_meiti.setRefresh_parameter(parameter1);
		lv_meiti.setRefresh_code(REFRESH_MEITI);

		Map parameter1_loadmore = new HashMap();
		parameter1_loadmore.put("job", "NewsList");
		parameter1_loadmore.put("showtype", "0");
		parameter1_loadmore.put("newstype", "2");
		parameter1_loadmore.put("pagesize", PAGE_SIZE + "");
		lv_meiti.setLoadMore_parameter(parameter1_loadmore);
		lv_meiti.setLoadmore_code(LOADMORE_MEITI);

		View meiti_view = lv_meiti;
		ListView m_meiti = lv_meiti.getmListView();
		m_meiti.setDividerHeight(0);
		m_meiti.setSelector(R.color.transparent);

		meitiAdapter = new NewsAdapter(this, meitis, imageCache, m_meiti);
		m_meiti.setAdapter(meitiAdapter);

		views.add(meiti_view);
		m_meiti.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				News info_news = (News) parent.getItemAtPosition(position);
				// 跳转到详细界面
				Bundle extras = new Bundle();
				extras.putSerializable("news", info_news);
				activityManager.Jump2Activity(MsgActivity.this,
						MsgDetailActivity.class, extras);
			}
		});

		// Page index follows the order of views: 0 is the first list and 1 is the second. onClick
		// relies on this order in setCurrentItem.
		viewPager = (ViewPager) findViewById(R.id.mall_vPager);
		viewPager.setAdapter(new ViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new PageChangerListner(this));
		viewPager.setCurrentItem(0);
	}

	/**
	 * Records the "newsclick" event and requests only the first page. The second page's initial
	 * request is requestmeiti.
	 */
	@Override
	protected void initializedData() {
		PlayDataAgent.onEvent(this, "newsclick");
		requestZixun();
	}

	/**
	 * The header is re-checked on every resume, so an avatar cached since the last visit appears
	 * without recreating the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}

	/**
	 * Only the in-memory bitmap cache is checked, using the head portrait path appended to the
	 * service base. If a bitmap is found, the round avatar replaces the right icon; if not, the
	 * icon shows and the avatar is hidden.
	 */
	private void refreshView() {
		User user = ((MyApplication) getApplication()).getUser_2();
		Bitmap bitmap = imageCache
				.getBitmapFromMemoryCache("http://www.news-service.example/"
						+ user.getHeadPortrait());
		if (bitmap != null) {
			ri_user.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.GONE);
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
			iv_right.setVisibility(View.VISIBLE);
			ri_user.setVisibility(View.GONE);
		}
	}

	// 请求最新资讯
	@SuppressLint("ResourceAsColor")
	public void requestZixun() {
		// A new dialog is created on each call and pd points at it. It cannot be closed by an
		// outside touch, so it stays up until the GET_MSGZIXUN or FAIED case dismisses it.
		pd = new LoadingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		Map parameter = new HashMap();
		parameter.put("job", "NewsList");
		parameter.put("showtype", "0");
		parameter.put("newstype", "1");
		// Unlike the refresh and load-more maps, this request adds "code" from DateUtil and
		// "pageindex" from currentpage, which starts at 1.
		parameter.put("code", DateUtil.getSecurityDate());
		parameter.put("pagesize", PAGE_SIZE + "");
		parameter.put("pageindex", currentpage + "");
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler)
				.request("http://www.news-service.example/AppService/DataService.aspx", parameter, GET_MSGZIXUN);
		// 取消
		btn_meiti.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// The tab styling is repeated here so that calling the request alone also marks the first
		// tab as selected.
		btn_meiti.setTextColor(getResources().getColor(R.color.title_msg_normal));
		btn_zuixinzixun.setTextColor(getResources().getColor(R.color.white));
		btn_zuixinzixun.setBackgroundResource(R.drawable.msg_red);

	}

	/**
	 * The dialog is dismissed when the activity pauses, so a reply that arrives later does not
	 * leave a dialog open over a hidden screen.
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
		// Dismissing a showing dialog before the activity is gone keeps Android from reporting a
		// leaked window.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	// 请求媒体报道
	@SuppressLint("ResourceAsColor")
	public void requestmeiti() {
		// Mirrors requestZixun for newstype "2", with its reply going to GET_MEITI. It also
		// overwrites pd, so the most recent dialog is the one that gets dismissed.
		pd = new LoadingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		Map parameter = new HashMap();
		parameter.put("job", "NewsList");
		parameter.put("showtype", "0");
		parameter.put("newstype", "2");
		parameter.put("code", DateUtil.getSecurityDate());
		parameter.put("pagesize", PAGE_SIZE + "");
		parameter.put("pageindex", currentpage + "");
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler)
				.request("http://www.news-service.example/AppService/DataService.aspx", parameter, GET_MEITI);
		// 取消
		btn_zuixinzixun.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		btn_meiti.setTextColor(getResources().getColor(R.color.title_msg_select));
		btn_zuixinzixun.setTextColor(getResources().getColor(R.color.title_msg_normal));
		btn_meiti.setBackgroundResource(R.drawable.msg_red);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// A tab click only restyles the two buttons and switches the ViewPager page. It sends no
		// request, so each page keeps whatever its list already holds.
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
		}
	}
}
