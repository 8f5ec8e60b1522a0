/*
 * Shows the player's total and best score, then fetches one page of the player's game-score log
 * and lists it. setupView shows a loading dialog, reads the GameScore passed under the
 * "gamescorse" extra, and binds the list to an adapter that has no data yet. initializedData then
 * sends the request and needs the user that setupView read from MyApplication. The reply arrives
 * in handler, which parses it into GameMsgValue, hands its data to the adapter and closes the
 * dialog.
 */
package com.example.jdb.ui;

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
import com.example.adapter.GameDuanxinAdapter;
import com.example.jdb.R;
import com.example.jdb.bean.GameMsgValue;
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

public class GameMsgActivity extends BaseActivity {

	private Button btn_game_home;
	private ListView lv_user_msg; 
	
	private ImageView imageViewExit=null;
	private final int PAGE_SIZE = 10;
	private int currentpage = 1;
	private Button buttonPlay;
	private GameDuanxinAdapter gameDuanxinAdapter;
	private List gameduanxin;
	private final int  GET_DUANXIAOXI = 1;
	private final int FAIED = -1;
	private GameScore gameScore;
	private TextView textViewScore;
	private TextView textViewBest;
	private User user;
	private LoadingDialog pd;
	/**
	 * Built without a Looper argument, the handler runs on the thread that creates the activity,
	 * so the adapter and dialog updates in it happen on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			

			case GET_DUANXIAOXI:

				String jsonStr = (String) msg.obj;
				Gson gson = new Gson();
				JSONObject jSonObject = null;
				try {
					// Parsing into a JSONObject first catches malformed text: on failure
					// jSonObject stays null, the error dialog shows, and the Gson step is skipped.
					jSonObject = new JSONObject(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomMessageOK("错误", "网络通讯失败");
				}
				if (jSonObject != null) {

					GameMsgValue gameMsgValue = gson.fromJson(
							jSonObject.toString(), GameMsgValue.class);

					int code = gameMsgValue.getCode();
					String msgStr = gameMsgValue.getMessage();
					
					// Any code other than -1 counts as success. For -1 the list keeps its previous
					// contents, but the server's message is still shown below.
					if (gameMsgValue != null && code != -1) {
						gameduanxin=gameMsgValue.getData();
						gameDuanxinAdapter.setList(gameduanxin);
						gameDuanxinAdapter.notifyDataSetChanged();
						 
						
					} 
					show(msgStr);
				}pd.dismiss();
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
		// Dismisses the loading dialog whenever the screen leaves the foreground, even if the
		// reply has not arrived yet.
		pd.dismiss();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pd.dismiss();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_game_msg;
	}

	@Override
	protected void setupView() {
		pd = new LoadingDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The GameScore is read at once below, so the caller must supply it under this exact key,
		// as GamePaiHangActivity does when it opens this screen.
		gameScore=(GameScore)getIntent().getSerializableExtra("gamescorse");
		
		user=((MyApplication) getApplication()).getUser_2();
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
				activityManager.Jump2Activity(GameMsgActivity.this, GameActivity.class);
			}
		});
		
		lv_user_msg=(ListView)findViewById(R.id.lv_user_msg);
		// gameduanxin is still unassigned here, so the adapter starts with a null list and gets
		// its data only through setList in handler.
		gameDuanxinAdapter=new GameDuanxinAdapter(this, gameduanxin);
		lv_user_msg.setAdapter(gameDuanxinAdapter);
		btn_game_home=(Button)findViewById(R.id.btn_game_home);
		btn_game_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens MainActivity through activityManager without finishing this screen.
				activityManager.Jump2Activity(GameMsgActivity.this, MainActivity.class);
			}
		});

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
		parameter.put("job", "GetUserGameScoreLog");
		parameter.put("logincode", user.getData());
		parameter.put("mobilecode", user.getMobilecode());
		parameter.put("code", DateUtil.getSecurityDate());
		// Numbers travel as strings: with PAGE_SIZE 10 and currentpage 1, pagesize is "10" and
		// pageindex is "1".
		parameter.put("pagesize",PAGE_SIZE + "");
		parameter.put("pageindex",currentpage+"");
		
		AsyncGetRequest asyncRequest = new AsyncGetRequest(mDefaultThreadPool,
				mAsyncRequests, handler);
		// GET_DUANXIAOXI is passed as the request id and is the same value handler switches on to
		// read the reply.
		asyncRequest.request("http://www.gamesvc.example/AppService/DataService.aspx", parameter, GET_DUANXIAOXI);	

		
	}
}
