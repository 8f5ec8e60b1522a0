/*
 * Shows the signed-in user's exchange records in a list using two chained requests.
 * initializedData asks the service for its date, tagged GET_DATE. The handler DES-encrypts that
 * date and sends it as the "code" of a second request, tagged GET_MYEXCHANGERECORD, for one page
 * of the buy log. That reply replaces the adapter's list. The second request reads the user field,
 * which onResume loads from the application object, so it depends on onResume having run first.
 */
package com.example.jdb.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.ExchangeRecordAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.MyExchageValue;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.net.AsyncGetRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExchageRecordActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_right;
	/**
	 * Request tags passed to AsyncGetRequest and matched against msg.what in the handler.
	 */
	private final int GET_MYEXCHANGERECORD = 1;
	private final int GET_DATE = 2;
	private final int PAGE_SIZE = 10;
	/**
	 * Not changed anywhere in this class, so the request always asks for page 1 with PAGE_SIZE
	 * (10) records.
	 */
	private int currentpage = 1;
	/**
	 * Stays null until the first successful GET_MYEXCHANGERECORD reply.
	 */
	private List myExchages;
	private ExchangeRecordAdapter myExchageAdapter;
	private User user;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myexchagerecord;
	}

	@Override
	protected void initializedData() {
		Map parameter = new HashMap();
		parameter.put("job", "getdate");
		AsyncGetRequest asyncGetRequest = new AsyncGetRequest(
				mDefaultThreadPool, mAsyncRequests, handler);
		asyncGetRequest.request("http://www.service.example/AppService/DataService.aspx", parameter,
				GET_DATE);
	}

	@Override
	protected void setupView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的兑换记录");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activityManager.Jump2Activity(MyExchageRecordActivity.this,
						MainActivity.class);
			}
		});
		ListView lv_exchange = (ListView) findViewById(R.id.lv_product);
		// The adapter receives the list field as it is now (null), so later data must be pushed
		// through setList.
		myExchageAdapter = new ExchangeRecordAdapter(this, myExchages, imageCache,lv_exchange);
		lv_exchange.setAdapter(myExchageAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume; the GET_DATE branch uses it to build the second request.
		user = ((MyApplication) getApplication()).getUser_2();
	}

	/**
	 * Created on the thread that builds the activity, so replies are handled there and can touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MYEXCHANGERECORD:
				String str = (String) msg.obj;
				Gson gson = new Gson();
				JSONObject jSonObject = null;
				try {
					jSonObject = new JSONObject(str);
				} catch (JSONException e) {
					e.printStackTrace();
					show("网络通讯失败");
				}
				// A parse failure leaves this null after the failure toast, so the rest of the
				// branch is skipped.
				if (jSonObject != null) {
					MyExchageValue myExchageValue = gson.fromJson(
							jSonObject.toString(), MyExchageValue.class);
					int code = myExchageValue.getCode();
					String msgstr = myExchageValue.getMessage();
					// A code of -1 keeps the old list. The server message at 116 is shown whether
					// or not it succeeded.
					if (myExchageValue != null && code != -1) {
						myExchages = myExchageValue.getData();
						myExchageAdapter.setList(myExchages);
						myExchageAdapter.notifyDataSetChanged();
					}
					show(msgstr);
				}
				break;
			case GET_DATE:
				String dateResult = (String) msg.obj;
				Gson dateGson = new Gson();
				JSONObject dateJson = null;
				try {
					dateJson = new JSONObject(dateResult);
				} catch (JSONException e) {
					e.printStackTrace();
					show("网络通讯失败");
				}
				if (dateJson != null) {
					ReturnValue returnValue = dateGson.fromJson(
							dateJson.toString(), ReturnValue.class);
					int code = returnValue.getCode();
					String msgStr = returnValue.getMessage();
					if (returnValue != null && code != -1) {
						String date = returnValue.getData();
						// Stays empty if encryption throws, and the request still goes out with an
						// empty code.
						String registdatesecurity = "";
						// the server date, DES-encrypted, is sent back as the request code
						try {
							// Strips CRLF pairs from the encrypted text so the value is sent as a
							// single unbroken query value.
							registdatesecurity = Des.encryptDES(date,
									"12345678").replace("\r\n", "");
						} catch (Exception e) {
							e.printStackTrace();
						}

						Map parameter = new HashMap();
						parameter.put("job", "GetUserBuyLog");
						parameter.put("logincode", user.getData());
						parameter.put("mobilecode", user.getMobilecode());
						parameter.put("code", registdatesecurity);
						// The parameter map carries strings, so the page size and index are sent
						// as text, e.g. "10" and "1".
						parameter.put("pagesize", PAGE_SIZE + "");
						parameter.put("pageindex", currentpage + "");

						AsyncGetRequest asyncGetRequest = new AsyncGetRequest(
								mDefaultThreadPool, mAsyncRequests, handler);
						asyncGetRequest.request("http://www.service.example/AppService/DataService.aspx",
								parameter, GET_MYEXCHANGERECORD);
					} else {
						// Failure of the date request shows the server message, and no record
						// request is sent.
						show(msgStr);
					}
				}

				break;
			}
		};
	};
}
