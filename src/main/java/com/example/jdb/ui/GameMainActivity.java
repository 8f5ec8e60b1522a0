/*
 * Entry screen of the mini game, whose buttons open the game and its info screen. The title bar
 * shows the game title and a visible back icon that closes the screen, while the right icon is
 * hidden but still wired to open MainActivity.
 */
package com.example.jdb.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.jdb.R;

public class GameMainActivity extends BaseActivity {

	private Button buttonPlay;
	private Button buttonInfo;
	
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_right;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_game_main;
	}

	@Override
	protected void setupView() {
		buttonPlay = (Button) findViewById(R.id.buttonPlay);
		buttonPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(GameMainActivity.this, GameActivity.class);
			}
		});
		
		buttonInfo = (Button) findViewById(R.id.buttonInfo);
		buttonInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(GameMainActivity.this, GameMainInfoActivity.class);
			}
		});
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("正宗小游戏");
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
				activityManager.Jump2Activity(GameMainActivity.this,MainActivity.class);
			}
		});
	}

	/**
	 * The back key closes the screen; other keys return false without reaching super.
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
	 * Nothing to load, since the screen shows only fixed controls.
	 */
	@Override
	protected void initializedData() {
	} 
	
}
