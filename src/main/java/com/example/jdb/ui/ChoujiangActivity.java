/*
 * Loads one list with a GetLotteryList request when the screen starts and shows it in a ListView
 * through ChoujiangAdapter. The user's getActityCent value is shown above it and reread from the
 * application on every resume. The handler parses the reply into a ChoujiangValue, hands its data
 * to the adapter and dismisses the loading dialog made in initializedData.
 */
package com.example.jdb.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.ChoujiangAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.ChoujiangValue;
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

public class ChoujiangActivity extends BaseActivity{
	
	private ImageView iv_back;
	private ImageView iv_right;
	private TextView tv_title;
	private TextView tv_yue_yue;
	private ListView lv_choujiang;
	private ChoujiangAdapter choujiangAdapter;
	private LoadingDialog pd;
	private User user;
	private List choujiangs;
	private final int GET_REWORD_NAME= 1;
	private final int FAIED = -1;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume so the shown value follows changes made on other screens.
		user = ((MyApplication)getApplication()).getUser_2();
		tv_yue_yue.setText(user.getActityCent()+"");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_huijiangmingdan;
	}

	@Override
	protected void setupView() {
		tv_yue_yue = (TextView) findViewById(R.id.tv_yue_yue);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("获奖名单");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		// INVISIBLE keeps the icon's space in the header, so the title layout stays the same.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ChoujiangActivity.this,MainActivity.class);
			}
		});
		lv_choujiang = (ListView) findViewById(R.id.lv_choujiang);
		// choujiangs is still null here; data arrives later through setList.
		choujiangAdapter = new ChoujiangAdapter(this, choujiangs);
		lv_choujiang.setAdapter(choujiangAdapter);
	}

	@Override
	protected void initializedData() {
		pd = new LoadingDialog(ChoujiangActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		Map parameter = new HashMap();
		parameter.put("job","GetLotteryList");
		parameter.put("code", DateUtil.getSecurityDate());
		// The reply comes back to the handler with GET_REWORD_NAME as its message code.
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler).request("http://www.server.example/AppService/DataService.aspx", parameter, GET_REWORD_NAME);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_REWORD_NAME:
				String jsonProduction_actString = (String) msg.obj;
				Gson gson_produ = new Gson();
				JSONObject json_produ = null;
				try {
					json_produ = new JSONObject(jsonProduction_actString);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows the network error dialog and leaves json_produ null,
					// so only the dismiss below runs.
					showCustomMessageOK("错误", "网络通讯失败");
				}
				if(json_produ!=null){
					ChoujiangValue value_pt = gson_produ.fromJson(json_produ.toString(),ChoujiangValue.class);
					
					int code = value_pt.getCode();
					String msg_produ = value_pt.getMessage();
					// The server message is toasted on both success and a -1 code; only success
					// replaces the list.
					if(value_pt!=null&&code!=-1){
						choujiangs = value_pt.getData();
						choujiangAdapter.setList(choujiangs);
						choujiangAdapter.notifyDataSetChanged();
						show(msg_produ);
					}else{
						show(msg_produ);
					}
				}
				// Safe to dismiss without a check, because initializedData creates pd before
				// sending the request.
				pd.dismiss();
				break;
			case FAIED:
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
				showCustomMessageOK("错误", "网络通讯失败");
				break;
			default:
				break;
			}

		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the screen directly. Every other key returns false without calling the
		// superclass.
		case KeyEvent.KEYCODE_BACK:  
			finish();
			return true;
		}
		return false;
	}
}
