/*
 * Shows a list of redeemed rewards that it fetches in two chained requests. initializedData asks
 * the data service for a timestamp. The handler's GET_DATE branch DES-encrypts that timestamp into
 * a code and sends the list request with it. The GET_HOTEXCHAGE branch then parses the reply and
 * passes the Reword list to the adapter. The order is required because the list request carries
 * the code derived from the timestamp. A loading dialog opened in setupView stays up until one of
 * the handler branches, onPause or onDestroy dismisses it.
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
import com.example.adapter.HotExchageAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.HotExchageValue;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.Reword;
import com.example.jdb.view.LoadingDialog;
import com.example.net.AsyncGetRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热兑榜
 */
public class HotExchageActivity extends BaseActivity {
	
	private ListView listView1;
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_right;
	
	//获取热兑响应码
	private final int GET_HOTEXCHAGE = 1;
	//获取时间戳响应码
	private final int GET_DATE = 2;
	//每次读取个数 10个
	private final int READ_COUNT =10; 
	//失败响应码
	private final int FAIED = -1;
	
	/**
	 * Built in setupView while rewords has not been assigned yet, so the list reaches it later
	 * through setList in the GET_HOTEXCHAGE branch.
	 */
	private HotExchageAdapter hotExchageAdapter;
	
	private List<Reword> rewords;
	
	private LoadingDialog pd;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_hotexchage;
	}

	@Override
	protected void setupView() {
		// Shown before any request starts and not cancelable by an outside touch, so the user
		// waits for the two-step load to end.
		pd = new LoadingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		listView1 = (ListView) findViewById(R.id.listView1);
		hotExchageAdapter = new HotExchageAdapter(this,rewords, imageCache, listView1);
		listView1.setAdapter(hotExchageAdapter);
        
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("热兑榜");
        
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
				activityManager.Jump2Activity(HotExchageActivity.this, MainActivity.class);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here and in onDestroy keeps the dialog from outliving the activity's window,
		// which would leak it.
		if(pd!=null && pd.isShowing()){
			pd.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pd!=null && pd.isShowing()){
			pd.dismiss();
		}
	}

	@Override
	protected void initializedData() {
		
		//获得时间戳  下一步获得热兑信息
		Map params = new HashMap();
		params.put("job", "getdate");
		AsyncGetRequest request = new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler);
		request.request("http://www.shop.example/AppService/DataService.aspx", params, GET_DATE);
		
	}
	
	/**
	 * Created as a field, so it is bound to the main thread and its branches can touch views.
	 * msg.what picks the branch, and msg.obj is cast to the response body string.
	 */
	private Handler handler = new Handler(){
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_HOTEXCHAGE: {  //获得热兑榜
				
				String json = (String) msg.obj;
			
				Gson gson = new Gson();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
					// On a parse error jsonObject stays null, so the adapter keeps its old list
					// and only the dismissal below runs.
					showCustomMessageOK("错误", "网络通讯失败");
				}
				if(jsonObject!=null){
				    
				    HotExchageValue hotExchageValue = gson.fromJson(jsonObject.toString(), HotExchageValue.class);
				    int code = hotExchageValue.getCode();
				    // A code of -1 is treated as a refusal and leaves the list untouched, with no
				    // message shown.
				    if(hotExchageValue!=null && code!=-1){
				    	
				    	rewords = hotExchageValue.getData();
				    	hotExchageAdapter.setList(rewords);
				    	hotExchageAdapter.notifyDataSetChanged();
				    }
				}
				
				// Reached on success, refusal and parse error alike, which ends the loading state
				// of the two-step load.
				pd.dismiss();
			}
				break;
			case GET_DATE: {  //获取时间戳
				
				String json = (String) msg.obj;
			
				Gson gson = new Gson();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
					// The dialog is closed here because no list request will follow when the
					// timestamp reply cannot be parsed.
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
							// If encryption throws, autoCode stays empty and the list request is
							// still sent with that empty code. The CRLF sequences are stripped so
							// that the result travels as one query value.
							autoCode = Des.encryptDES(timeStamp, "12345678");
							autoCode = autoCode.replace("\r\n", "");
						} catch (Exception e) {
							e.printStackTrace();
						}
				     	
				     	Map params = new HashMap();
						params.put("job", "GetBuyLogList");
						// The map takes strings, so READ_COUNT is sent as "10".
						params.put("count", READ_COUNT+"");
						params.put("code", autoCode);
						
				     	AsyncGetRequest request2 = new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests, handler);
						request2.request("http://www.shop.example/AppService/DataService.aspx", params, GET_HOTEXCHAGE);
				
				    }else{
				    	// Timestamp refused: close the dialog and show the server's message
				    	// instead of requesting the list.
				    	pd.dismiss();
				    	show(message);
				    }
				}
			}
				break;
			// The shared failure path for message code -1. It is guarded because the dialog may
			// already be gone.
			case FAIED:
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and consumes the event. Any other key returns false without
		// calling super.onKeyDown.
		boolean isKeyEventReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isKeyEventReturn = true;
		}
		return isKeyEventReturn;
	}
}
