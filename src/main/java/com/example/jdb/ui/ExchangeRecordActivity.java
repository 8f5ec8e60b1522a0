/*
 * Shows the user's coin balance and a list of exchange records fetched from the server. setupView
 * shows a blocking loading dialog, reads the user from the application and builds the list with an
 * adapter that has no data yet. initializedData then sends one paged GET request whose reply
 * reaches the handler on the main thread. The handler parses the reply, hands the records to the
 * adapter and closes the dialog. initializedData reads user, so it depends on setupView having run
 * first.
 */
package com.example.jdb.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.ExchangeRecordAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.MyExchageValue;
import com.example.jdb.bean.User;
import com.example.jdb.view.LoadingDialog;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多宝币兑换记录
 */
public class ExchangeRecordActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_right;
	/**
	 * Request tag: the handler's success branch switches on this same value, and FAIED is the
	 * failure code it also checks.
	 */
	private final int GET_DUIHUAN = 2;
	private LoadingDialog pd;
	private ExchangeRecordAdapter duihuanAdapter;
	private final int FAIED = -1;
	private final int PIGE_ZISE = 12;// 每页数量
	/**
	 * Never advanced here, so only page 1 (at most 12 records per page) is ever requested:
	 * pagesize "12", pageindex "1".
	 */
	private int currentpage = 1;
	private User user;
	private List records;

	@Override
	protected void onPause() {
		super.onPause();
		if (pd != null) {
			if (pd.isShowing())
				pd.dismiss();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_exchagerecord;
	}

	@Override
	protected void setupView() {
		pd = new LoadingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		user = ((MyApplication) getApplication()).getUser_2();

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("兑换记录");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ExchangeRecordActivity.this,
						MainActivity.class);
			}
		});
		ListView duihuanListView = (ListView) findViewById(R.id.lv_duobaobi);
		TextView tv_yue_duihuan = (TextView) findViewById(R.id.tv_yue);
		// Balance is read once at setup, e.g. 30 gives "30多宝币"; the request below does not refresh
		// it.
		tv_yue_duihuan.setText(user.getActityCent() + "多宝币");
		// records is still unassigned here; the handler supplies the list later through setList.
		duihuanAdapter = new ExchangeRecordAdapter(ExchangeRecordActivity.this,
				records, imageCache, duihuanListView);
		duihuanListView.setAdapter(duihuanAdapter);
	}

	@Override
	protected void initializedData() {
		Map parameter = new HashMap();
		parameter.put("job", "GetUserBuyLog");
		parameter.put("logincode", this.user.getData());
		parameter.put("mobilecode", this.user.getMobilecode());
		parameter.put("pagesize", PIGE_ZISE + "");
		parameter.put("pageindex", (currentpage + ""));
		// 安全码
		parameter.put("code", DateUtil.getSecurityDate());

		AsyncGetRequest asyncGetRequest = new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler);
		asyncGetRequest.request("http://api.exchange.example/AppService/DataService.aspx", parameter, GET_DUIHUAN);
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIED:
				if (pd != null) {
					if (pd.isShowing())
						pd.dismiss();
				}
				showCustomMessageOK("错误", "网络通讯失败");
				break;

			case GET_DUIHUAN:
				String jsonStr = (String) msg.obj;
				JSONObject jSonObject = null;
				Gson gson = new Gson();
				try {
					// Parsing into JSONObject first catches malformed text; on failure jSonObject
					// stays null, only the error dialog appears, and the loading dialog is still
					// dismissed below.
					jSonObject = new JSONObject(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomMessageOK("错误", "网络通讯失败");
				}
				if (jSonObject != null) {
					MyExchageValue recordValue = gson.fromJson(
							jSonObject.toString(), MyExchageValue.class);
					int code = recordValue.getCode();
					String msgStr = recordValue.getMessage();
					// Any code other than -1 counts as success: the adapter's list is replaced and
					// redrawn. Either way the server's message is shown.
					if (recordValue != null&&code!=-1) {
						records = recordValue.getData();
						duihuanAdapter.setList(records);
						duihuanAdapter.notifyDataSetChanged();
						show(msgStr);
					} else {
						show(msgStr);
					}
				}
				pd.dismiss();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		default:
			result = false;
		}
		return result;
	}
}
