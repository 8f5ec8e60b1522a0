/*
 * Shows the player's total and best score and fetches one page of a score ranking for the list.
 * setupView shows a loading dialog, reads the GameScore extra, wires navigation to MainActivity,
 * GameActivity and GameMsgActivity, and binds an adapter with no data yet. initializedData then
 * sends the request, and handler parses the reply into GamePaihangValue, feeds the adapter and
 * closes the dialog. Unlike the score-log request in GameMsgActivity, this one carries no login or
 * mobile fields.
 */
package com.example.jdb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.adapter.GamePaihangAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.GamePaihangValue;
import com.example.jdb.bean.GameScore;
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

public class GamePaiHangActivity extends BaseActivity {

	private Button btn_game_home;
	private ListView lv_user_bang; 
	private ImageView iv_msg;
	private ImageView imageViewExit=null;
	private final int PAGE_SIZE = 10;
	private int currentpage = 1;
	private Button buttonPlay;
	private GameScore gameScore;
	private GamePaihangAdapter gamePaihangAdapter;
	private List gamePaihangs;
	private final int  GET_PAIHANG = 1;
	private final int FAIED = -1;
	private TextView textViewScore;
	private TextView textViewBest;
	private User user;
	private LoadingDialog pd;
	/**
	 * With no Looper argument, the handler is bound to the thread that creates the activity, so
	 * adapter and dialog changes in it run there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			

			case GET_PAIHANG:

				String jsonStr = (String) msg.obj;
				Gson gson = new Gson();
				JSONObject jSonObject = null;
				try {
					// A malformed reply leaves jSonObject null, shows the error dialog and skips
					// the Gson step; the dialog is still dismissed after the if block.
					jSonObject = new JSONObject(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomMessageOK("错误", "网络通讯失败");
				}
				if (jSonObject != null) {

					GamePaihangValue paihangValue = gson.fromJson(
							jSonObject.toString(), GamePaihangValue.class);

					int code = paihangValue.getCode();
					String msgStr = paihangValue.getMessage();
					
					// Any code except -1 replaces the adapter's list and refreshes the view. With
					// -1 the old rows stay, but msgStr is still shown.
					if (paihangValue != null && code != -1) {
						gamePaihangs=paihangValue.getData();
						gamePaihangAdapter.setList(gamePaihangs);
						gamePaihangAdapter.notifyDataSetChanged();
						 
						
					} 
					show(msgStr);
				}
				pd.dismiss();
				break;
			case FAIED:
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			showCustomMessageOK("错误", "网络通讯失败");
				break;
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the loading dialog whenever the screen leaves the foreground, even while the
		// request is still pending.
		pd.dismiss();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pd.dismiss();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_bang;
	}

	@Override
	protected void setupView() {
		pd = new LoadingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The extra must be present, because its total and top score are written into the text
		// views below.
		gameScore=(GameScore)getIntent().getSerializableExtra("gamescorse");
		
		user=((MyApplication) getApplication()).getUser_2();

		btn_game_home=(Button)findViewById(R.id.btn_game_home);
		btn_game_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activityManager.Jump2Activity(GamePaiHangActivity.this, MainActivity.class);
			}
		});
		
		iv_msg=(ImageView)findViewById(R.id.iv_msg);
		iv_msg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the same GameScore on under "gamescorse", the key GameMsgActivity reads,
				// so that screen shows the same totals.
				Bundle bundle = new Bundle();
				bundle.putSerializable("gamescorse",
						gameScore);
				activityManager.Jump2Activity(GamePaiHangActivity.this, GameMsgActivity.class,bundle);
			}
		});
		textViewScore=(TextView)findViewById(R.id.textViewScore);
		textViewScore.setText(gameScore.getTotalScorse());
		textViewBest=(TextView)findViewById(R.id.textViewBest);
		textViewBest.setText(gameScore.getTopscore());
		
		imageViewExit = (ImageView) findViewById(R.id.imageViewExit);
		imageViewExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttonPlay = (Button) findViewById(R.id.buttonPlay);
		buttonPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(GamePaiHangActivity.this, GameActivity.class);
			}
		});
		lv_user_bang=(ListView)findViewById(R.id.lv_user_bang);
		// Besides the list, which stays null until a reply arrives, the adapter receives the
		// activity's imageCache and the ListView itself.
		gamePaihangAdapter=new GamePaihangAdapter(this, gamePaihangs,imageCache,lv_user_bang);
		lv_user_bang.setAdapter(gamePaihangAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			intercept = true;
			break;
		}
		return intercept;
	}
	@Override
	protected void initializedData() {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("job", "getGameScoreList");
		parameter.put("code", DateUtil.getSecurityDate());
		// With PAGE_SIZE 10 and currentpage 1, the request asks for page "1" holding up to "10"
		// entries.
		parameter.put("pagesize",PAGE_SIZE + "");
		parameter.put("pageindex",currentpage+"");
		
		AsyncGetRequest asyncRequest = new AsyncGetRequest(mDefaultThreadPool,
				mAsyncRequests, handler);
		// GET_PAIHANG is passed as the request id and matches the case handler uses to read the
		// reply.
		asyncRequest.request("http://www.gamesvc.example/AppService/DataService.aspx", parameter, GET_PAIHANG);	

		
	}
}
