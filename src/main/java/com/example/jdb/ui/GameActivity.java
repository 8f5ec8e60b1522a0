/*
 * A sliding-tile game on a grid of 4 columns and 5 rows. setupView builds a Card for each grid
 * ImageView it finds by reflection, and RandomCard scatters 19 character tiles so that one cell
 * stays empty. A touch selects a card, and a fling through the shared GestureDetector calls Slip
 * to move it one cell, either into an empty cell or onto an identical tile, which merges the two.
 * CheckOk declares a win when the first two rows spell the target phrase and every other cell is
 * empty. A TimerTask counts down 120 seconds on the UI thread, and the flags IsCalculate and
 * isFinish, shared by the timer, Slip and the touch handlers, stop the clock and block moves;
 * score requests go through AsyncGetRequest and their replies arrive in handler, keyed by request
 * code.
 */
package com.example.jdb.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.Des;
import com.example.jdb.bean.GameScore;
import com.example.jdb.bean.ReturnValue;
import com.example.jdb.bean.User;
import com.example.net.AsyncGetRequest;
import com.example.util.DateUtil;
import com.example.util.GameSoundPool;
import com.example.util.Utility;
import com.google.gson.Gson;
import com.playdata.PlayDataAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏
 */
public class GameActivity extends BaseActivity implements
		OnGestureListener {

	/**
	 * Cells in the row-major order setupView adds them, so index = row * 4 + column; CheckOk
	 * relies on indices 0-7 being the first two rows.
	 */
	ArrayList<Card> Cards = new ArrayList<Card>();
	/**
	 * The selected card, set by a touch and carried to its new cell by Card.Move; it is null until
	 * the first touch, and Slip does nothing while it is null.
	 */
	Card currentCard = null;
	ImageView victor = null;
	TextView Best = null;
	TextView Score = null;
	TextView textViewTime = null;
	TableLayout table = null;
	ProgressBar progressBar = null;
	ImageView imageTimeout = null;
	Timer timer = new Timer();
	ImageView imageViewExit = null;
	RelativeLayout relativeLayoutReult = null;
	
	private GestureDetector gd;
	
	/**
	 * True while the countdown runs; a win or a timeout clears it, and a restart sets it again.
	 */
	boolean IsCalculate = true;
	final int allElapse = 120;
	/**
	 * Seconds remaining; on a win the time sent is allElapse - elapse.
	 */
	int elapse = allElapse;
	
	/**
	 * Direction codes that onFling passes to Slip.
	 */
	final int left = 0;
	final int right = 1;
	final int down = 2;
	final int up = 3;
	/**
	 * Request codes handed to AsyncGetRequest and matched against msg.what in handler.
	 */
	private final int GET_TOP_SCORE = 1;
	private final int GET_TOTAL_SCORE = 2;
	private final int TIME_UP = 3;

	private User user;

	/**
	 * Set on a win or a timeout; it blocks flings and card selection until ResetCard clears it.
	 */
	private boolean isFinish = false;
	
	/**
	 * Top and total scores filled in by handler and passed to the ranking screen by buttonFriend.
	 */
	private GameScore gameScore = new GameScore();
	
	private GameSoundPool sounds;

	private TextView textViewScore;
	private TextView textViewBest;
	private Button buttonFriend;
	private Button buttonRestart;
	
	/**
	 * One grid cell: its ImageView, the character it shows (an empty string for a blank cell), its
	 * column x, its row y, and the drawable id that SetTxt last applied.
	 */
	public class Card {
		public ImageView img = null;
		public String txt = "";
		public int x = -1;
		public int y = -1;
		public int resourseId=0;

		/**
		 * Row comes before column in the parameters, matching the (i, j) loop order in setupView.
		 */
		public Card(ImageView _img, String _txt, int _y, int _x) {
			img = _img;
			txt = _txt;
			x = _x;
			y = _y;
		}

		/**
		 * True only for the four orthogonal neighbours; e.g. from (x=1, y=2), the cells (2,2) and
		 * (1,3) qualify but (2,3) does not.
		 */
		public boolean CanMove(Card to) {
			if ((to.x == x + 1 && to.y == y) || (to.x == x - 1 && to.y == y)
					|| (to.x == x && to.y == y + 1)
					|| (to.x == x && to.y == y - 1))
				return true;
			return false;
		}

		/**
		 * Copies this text to the target, blanks this cell and moves the selection along with the
		 * tile; onto a cell with the same text this overwrites it, which is how two tiles merge
		 * into one.
		 */
		public void Move(Card to) {
			to.SetTxt(txt);
			SetTxt("");
			currentCard = to;
			
			sounds.playSound(2, 0);
		}

		public void SetSize(int width, int height) {
			img.getLayoutParams().width = width;
			img.getLayoutParams().height = height;
		}

		/**
		 * Picks the drawable for each known character; an empty string clears the image and resets
		 * resourseId to 0, and any other text leaves both the image and the id unchanged.
		 */
		public void SetTxt(String _txt) {
			txt = _txt;
			if(_txt.equals("喝")){
				img.setImageResource(R.drawable.game_he);
				this.resourseId=R.drawable.game_he;
			}
			if(_txt.equals("加")){
				img.setImageResource(R.drawable.game_jia);
				this.resourseId=R.drawable.game_jia;
			}
			if(_txt.equals("多")){
				img.setImageResource(R.drawable.game_duo);
				this.resourseId=R.drawable.game_duo;
			}
			if(_txt.equals("宝")){
				img.setImageResource(R.drawable.game_bao);
				this.resourseId=R.drawable.game_bao;
			}
			if(_txt.equals("正")){
				img.setImageResource(R.drawable.game_zheng);
				this.resourseId=R.drawable.game_zheng;
			}
			if(_txt.equals("宗")){
				img.setImageResource(R.drawable.game_zhong);
				this.resourseId=R.drawable.game_zhong;
			}
			if(_txt.equals("凉")){
				img.setImageResource(R.drawable.game_liang);
				this.resourseId=R.drawable.game_liang;
			}
			if(_txt.equals("茶")){
				img.setImageResource(R.drawable.game_cha);
				this.resourseId=R.drawable.game_cha;
			}
			if(_txt.equals("")){
				img.setImageResource(0);
				this.resourseId=0;
			}

		}
	}

	/**
	 * Runs after layout, when the table has real dimensions; each card takes a quarter of its
	 * width and a fifth of its height, e.g. a 400x500 table gives 100x100 cells.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		for (Card card : Cards)
			card.SetSize(table.getWidth() / 4, table.getHeight() / 5);
	}

	/**
	 * A selected card gets a flat highlight; the others alternate two grid drawables in a
	 * checkerboard by the parity of x + y, e.g. (0,0) dark and (1,0) grey.
	 */
	void SetCardBackGround(Card card, boolean isSelect) {
		if (isSelect) {
			card.img.setBackgroundColor(Color.parseColor("#B4CDE6"));
		} else {
			if ((card.x + card.y) % 2 == 1) {
				card.img.setBackgroundColor(Color.parseColor("#9dd3ce"));
				card.img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.game_grey_grid));
			} else {
				card.img.setBackgroundColor(Color.parseColor("#B7E3D8"));
				card.img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.game_dark_grid));
			}
		}
	}

	public void ResetCard() {
		// 隐藏胜利的迹象，以及重新设置格子
		findViewById(R.id.imageVictor).setVisibility(View.GONE);
		for (Card card : Cards) {
			// Every cell is blanked first, so RandomCard's placements, which skip the last card,
			// leave that last cell as the only empty one.
			card.SetTxt("");
			SetCardBackGround(card, false);
		}
		RandomCard();
		// Re-enables flings and selection; the callers reset the clock state separately.
		isFinish = false;
	}

	/**
	 * The restart branch repeats the steps of buttonRestart's listener in setupView.
	 */
	public void onBtnClick(View v) {
		if (v.getId() == R.id.buttonRestart) {
			ResetCard();
			elapse=this.allElapse;
			IsCalculate=true;
			this.imageTimeout.setVisibility(View.GONE);
		}
		if (v.getId() == R.id.imageViewExit) {
			finish();
		}
	}

	/**
	 * Joins the text of cells 0-7 (rows 0 and 1) and compares it with the target phrase; cells
	 * 8-19 must then all be blank, so every surplus tile has to be merged away first.
	 */
	boolean CheckOk() {
		String str="";
		for(int i=0;i<8;i++){
			str+=Cards.get(i).txt;
		}
		if(str.equals("正宗凉茶喝加多宝")){
			for(int i=8;i<20;i++){
				if(!Cards.get(i).txt.equals("")){
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Twenty tiles in a fixed order, from which each card except the last draws one distinct tile;
	 * one tile is left out, and the last cell stays blank as the gap.
	 */
	void RandomCard() {
		ArrayList<String> ls = new ArrayList<String>();
		ls.add("喝");
		ls.add("凉");
		ls.add("多");
		ls.add("宝");
		ls.add("茶");
		ls.add("正");
		ls.add("加");
		ls.add("宗");
		ls.add("茶");
		ls.add("喝");
		ls.add("凉");
		ls.add("多");
		ls.add("宝");
		ls.add("茶");
		ls.add("正");
		ls.add("加");
		ls.add("宗");
		ls.add("茶");
		ls.add("茶");
		ls.add("正");
		int max =  ls.size();  // 先创建包含有序数的数组List 
		List<Integer> indices = new ArrayList<Integer>(max);  
		for (int i = 0; i < max; i++) { 
			indices.add(i); 
		}
		ArrayList<Integer> results = new ArrayList<Integer>();  
		for (int j = 0; j < Cards.size()-1; j++) { 
			// Picks a random position among the indices not yet used and removes it, so no tile is
			// drawn twice; with 20 indices and 19 draws, one remains.
			int arrIndex = (int) (indices.size() * Math.random());  
            int randomIndex = indices.get(arrIndex);  
            Cards.get(j).SetTxt( ls.get(randomIndex)); 
            indices.remove(arrIndex);
		}
	}

	/**
	 * Linear search that returns null for coordinates off the grid, which Slip treats as no move.
	 */
	public Card GetCardByXY(int x, int y) {
		for (int i = 0; i < Cards.size(); i++) {
			Card card = Cards.get(i);
			if (card.x == x && card.y == y)
				return card;
		}
		return null;
	}

	Card GetCard(ImageView iv) {
		for (Card card : Cards)
			if (iv == card.img)
				return card;
		return null;
	}

	/**
	 * Returning true marks the down event as handled, so the views keep receiving the rest of the
	 * gesture and onFling can fire.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		float x = arg0.getRawX();
		float y = arg0.getRawY();
		return true;
	}

	/**
	 * arg0 is the start and arg1 the end of the fling. The vertical directions are checked first:
	 * a move counts as up or down when its vertical travel exceeds PINGYI and its horizontal
	 * travel is smaller in both signs. E.g. from (100,300) to (110,200) dy is 100 and dx is 10, so
	 * the move is up. Otherwise any horizontal travel over PINGYI counts as left or right. The
	 * method returns false when no direction qualifies, and after a win or timeout it returns true
	 * without moving.
	 */
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		boolean bTrue = true;
		
		if(!isFinish){
			if((arg0.getY() - arg1.getY() > PINGYI)
					&& ((arg0.getX() - arg1.getX()) < (arg0.getY() - arg1
							.getY()))
					&& ((arg1.getX() - arg0.getX()) < (arg0.getY() - arg1
							.getY()))) {// 上滑动
				Slip(up);
			} else if (arg0.getY() - arg1.getY() < -PINGYI
					&& ((arg0.getX() - arg1.getX()) < -(arg0.getY() - arg1
							.getY()))
					&& ((arg1.getX() - arg0.getX()) < -(arg0.getY() - arg1
							.getY()))) {// 下滑动
				Slip(down);
			} else if (arg0.getX() - arg1.getX() > PINGYI
					) {// 左滑动
				Slip(left);
			} else if (arg0.getX() - arg1.getX() < -PINGYI
					) {// 右滑动
				Slip(right);
			} else {
				bTrue = false;
			}
		}
		
		return bTrue;
	}

	/**
	 * Finds the neighbour of currentCard in the given direction; an off-grid target gives null and
	 * nothing happens. The move goes ahead only into a blank cell or onto an identical tile, and
	 * the highlight follows the moved tile.
	 */
	private void Slip(int direct) {
		Log.d("DDD", direct+"");
		if (currentCard == null) {
			return;
		}
		int x = 0, y = 0;
		switch (direct) {
		case left:
			x = currentCard.x - 1;
			y = currentCard.y;
			break;
		case right:
			x = currentCard.x + 1;
			y = currentCard.y;
			break;
		case down:
			x = currentCard.x;
			y = currentCard.y + 1;
			break;
		case up:
			x = currentCard.x;
			y = currentCard.y - 1;
			break;
		}
		Card tempCard = GetCardByXY(x, y);
		if (tempCard != null) {
			// The empty check comes first, so two blank cells never count as a merge.
			boolean eat = !tempCard.txt.equals("") && tempCard.txt.equals(currentCard.txt);
			if (tempCard.txt.equals("") || eat) {
				SetCardBackGround(currentCard, false);
				currentCard.Move(tempCard);
				SetCardBackGround(tempCard, true);
				if (eat) sounds.playSound(1, 0);
				// Checked after every move; on a win the clock stops, further input is blocked,
				// and the elapsed seconds go out encrypted with the endGame job, whose reply
				// handler receives as TIME_UP.
				if (CheckOk()) {
					isFinish = true;
					IsCalculate = false;
					victor.setVisibility(View.VISIBLE);
					
					sounds.playSound(3, 0);
					
					Map<String, String> parameter2 = new HashMap<String, String>();
					parameter2.put("job", "endGame");
					parameter2.put("code", DateUtil.getSecurityDate());
					parameter2.put("logincode", user.getData());
					parameter2.put("mobilecode", (user.getMobilecode()));
					// E.g. with 45 seconds left, 120 - 45 = 75 is sent.
					String str = (allElapse - elapse) + "";
					Log.i("seconds", str);
					try {
						str = Des.encryptDES(str, "YOUR_KEY");
						str = str.replace("\r\n", "");
						parameter2.put("seconds", str);
					} catch (Exception e) {
						e.printStackTrace();
					}
					new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
							handler).request("http://www.service.example/AppService/DataService.aspx", parameter2,
							TIME_UP);
					elapse = this.allElapse;
				}

			}
		}
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Touches outside the cards also reach the gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_game;
	}

	/**
	 * Stops the timer thread so that ticks no longer post to a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Back closes the screen; every other key returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean re = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			re = true;
		}
		return re;
	}
	
	

	/**
	 * user is needed by the score requests, sounds by Card.Move, and gd by every touch listener.
	 * The timer's first tick is posted to the UI thread one second later, so it runs only after
	 * this method has assigned textViewTime and progressBar.
	 */
	@Override
	protected void setupView() {
		user = ((MyApplication)getApplication()).getUser_2();
		
		sounds = new GameSoundPool(this);
		sounds.setOpen(true);
		sounds.initSound();
		
		timer.schedule(task, 1000, 1000);

		gd = new GestureDetector(this);
		
		textViewScore = (TextView) findViewById(R.id.textViewScore);
		textViewBest = (TextView) findViewById(R.id.textViewBest);
		buttonFriend = (Button) findViewById(R.id.buttonFriend);
		buttonFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("gamescorse", gameScore);
				activityManager.Jump2Activity(GameActivity.this,GamePaiHangActivity.class,bundle);
			}
		});
		
		buttonRestart = (Button) findViewById(R.id.buttonRestart);
		// Resets the board, restores the full 120 seconds, restarts the countdown and hides the
		// timeout image.
		buttonRestart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ResetCard();
				elapse=allElapse;
				IsCalculate=true;
				imageTimeout.setVisibility(View.GONE);
			}
		});
		victor = (ImageView) findViewById(R.id.imageVictor);
		imageTimeout = (ImageView) findViewById(R.id.imageTimeout);
		imageViewExit = (ImageView) findViewById(R.id.imageViewExit);
		Score = (TextView) findViewById(R.id.textViewScore);
		Best = (TextView) findViewById(R.id.textViewBest);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		textViewTime = (TextView) findViewById(R.id.textViewTime);
		table = (TableLayout) findViewById(R.id.table);
		relativeLayoutReult = (RelativeLayout) findViewById(R.id.relativeLayoutReult);
		
		table.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return gd.onTouchEvent(arg1);
			}
		});

		// 通过反射按名称查找格子 img00 ~ img43
		Class<R.id> cls = R.id.class;
		// Rows 0-4 and columns 0-3 map to the ids img00 through img43; a field that cannot be read
		// is skipped, and no card is added for it.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++) {
				try {
					int value = cls.getDeclaredField("img" + i + j).getInt(null);
					Card card=new Card((ImageView) findViewById(value), "", i, j);
					// The content description holds the card's list index as text.
					card.img.setContentDescription(""+Cards.size());
					Cards.add(card);
				} catch (Exception e) {
				}
			}
		}
		for (Card card : Cards) {
			// The tag lets the shared listener find the touched card without searching.
			card.img.setTag(card);
			card.img.setOnTouchListener(new OnTouchListener() {

				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// After a win or a timeout, touches only reach the detector. Otherwise the
					// touched card becomes the selection, and the same event also starts gesture
					// tracking, so a fling begun on that card moves it.
					if(isFinish){
						return gd.onTouchEvent(event);
					}else{
						Log.d("DDD", "选中");
						if (currentCard != null) {
							SetCardBackGround(currentCard, false);
						}
						currentCard = (Card) v.getTag();
						SetCardBackGround(currentCard, true);
						return gd.onTouchEvent(event);
					}
					
				}
			});
		}
		// Deals the first board once every card exists.
		ResetCard();
	}
	
	/**
	 * Fetches the top score and this user's total score; the replies arrive in handler as
	 * GET_TOP_SCORE and GET_TOTAL_SCORE.
	 */
	@Override
	protected void initializedData() {
		PlayDataAgent.onEvent(this, "gameclick");
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("job", "getTopGameScore");
		parameter.put("code", DateUtil.getSecurityDate());
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
				handler).request("http://www.service.example/AppService/DataService.aspx", parameter,GET_TOP_SCORE);
		

		Map<String, String> parameter1 = new HashMap<String, String>();
		parameter1.put("job", "getUserGameScore");
		parameter1.put("code", DateUtil.getSecurityDate());
		parameter1.put("logincode", (user.getData()));
		parameter1.put("mobilecode", (user.getMobilecode()));
		new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
				handler).request("http://www.service.example/AppService/DataService.aspx", parameter1,GET_TOTAL_SCORE);
		
	}

	/**
	 * Minimum fling travel, in the event's coordinate units, before onFling picks a direction.
	 */
	private final int PINGYI=20;
	
	/**
	 * Created with the activity on its main thread, so replies are handled there and may update
	 * views. Each case parses msg.obj as JSON, maps it onto ReturnValue and treats any code other
	 * than -1 as success, and the server message is shown either way. A JSON parse failure is only
	 * printed, and that reply is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_TOP_SCORE:
				String result = (String) msg.obj;
				Gson gson = new Gson();
				JSONObject jo = null;
				try {
					jo = new JSONObject(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (jo != null) {
					ReturnValue returnValue = gson.fromJson(jo.toString(), ReturnValue.class);
					int code  = returnValue.getCode();
					String msgStr = returnValue.getMessage();
					if(returnValue != null && code != -1){
						String topscore = returnValue.getData();
						textViewBest.setText(topscore);
						gameScore.setTopscore(topscore);
					}
					show(msgStr);
				}
				break;
			case GET_TOTAL_SCORE:
				String result_total = (String) msg.obj;
				Gson gson_total = new Gson();
				JSONObject jo_total = null;
				try {
					jo_total = new JSONObject(result_total);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (jo_total != null) {
					ReturnValue returnValue = gson_total.fromJson(jo_total.toString(), ReturnValue.class);
					int code  = returnValue.getCode();
					String msgStr = returnValue.getMessage();
					if(returnValue != null && code != -1){
						String totalScose = returnValue.getData();
						textViewScore.setText(totalScose);
						gameScore.setTotalScorse(totalScose);
					}
					show(msgStr);
				}
				break;
			case TIME_UP:
				String result_time = (String) msg.obj;
				Gson gson_up = new Gson();
				JSONObject jo_up = null;
				try {
					jo_up = new JSONObject(result_time);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (jo_up != null) {
					ReturnValue returnValue = gson_up.fromJson(jo_up.toString(), ReturnValue.class);
					int code  = returnValue.getCode();
					String msgStr = returnValue.getMessage();
					// A successful score post refreshes both the top and the total score.
					if(returnValue != null && code != -1){
						PlayDataAgent.onEvent(GameActivity.this, "gamepass");
						String data = returnValue.getData();
						Map<String, String> parameter = new HashMap<String, String>();
						parameter.put("job", "getTopGameScore");
						parameter.put("code", DateUtil.getSecurityDate());
						new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
								handler).request("http://www.service.example/AppService/DataService.aspx", parameter,GET_TOP_SCORE);
						

						Map<String, String> parameter1 = new HashMap<String, String>();
						parameter1.put("job", "getUserGameScore");
						parameter1.put("code", DateUtil.getSecurityDate());
						parameter1.put("logincode", (user.getData()));
						parameter1.put("mobilecode", (user.getMobilecode()));
						new AsyncGetRequest(mDefaultThreadPool, mAsyncRequests,
								handler).request("http://www.service.example/AppService/DataService.aspx", parameter1,GET_TOTAL_SCORE);
					}
					showCustomMessageOK("分数", msgStr);
				}
				break;
			}
		}
	};
	

	/**
	 * Fires every second on the Timer thread and switches to the UI thread before touching views.
	 * E.g. when elapse drops from 91 to 90, minutes 1 and seconds 30 go through Utility.padLeft
	 * with width 2, and progress becomes 90 * 100 / 120 = 75. Once elapse is zero, the next tick
	 * stops the count, shows the timeout image and blocks moves.
	 */
	TimerTask task = new TimerTask() {  
        public void run() {  
            runOnUiThread(new Runnable() {  
                public void run() {  
                    if (IsCalculate) {  
                        if (elapse > 0) {  
                            elapse -- ;  
                            String m = Utility.padLeft(elapse / 60 + "", 2);
                            String s = Utility.padLeft(elapse % 60 + "", 2); 
                            textViewTime.setText(m+":"+s);  
                
                            int progress = (int) (elapse * 100 / (allElapse * 1f));
                            progressBar.setProgress(progress);
                        }  
                        else {  
                            IsCalculate = false; 
                            elapse = allElapse;
                            imageTimeout.setVisibility(View.VISIBLE);
                            isFinish = true;
                        }  
                    }  
                }  
            });  
        }  
    };  
}
