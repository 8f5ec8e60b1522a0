/*
 * Static rules page for the shake draw, titled "抽奖规则", whose content comes from the layout alone.
 * The back arrow and the hardware Back key both finish it, and the right header icon is hidden.
 */
package com.example.jdb.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.jdb.R;

public class ShakeGameRuleActivity extends BaseActivity{

	private ImageView iv_back,iv_right;
	private TextView tv_title;
	private ImageView iv_rule_page;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_shakegamerul;
	}

	@Override
	protected void setupView() {
		
		this.tv_title=(TextView)findViewById(R.id.tv_title);
		this.tv_title.setText("抽奖规则");
		this.iv_back=(ImageView)findViewById(R.id.iv_back);
		this.iv_back.setVisibility(View.VISIBLE);
		this.iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.iv_right=(ImageView)findViewById(R.id.iv_right);
		this.iv_right.setBackgroundResource(R.drawable.nav_detail);
		// While INVISIBLE the icon takes no touches, so its jump to MainActivity is not reachable
		// in this state.
		this.iv_right.setVisibility(View.INVISIBLE);
		this.iv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activityManager.Jump2Activity(ShakeGameRuleActivity.this, MainActivity.class);
			}
		});
	}

	/**
	 * Only Back is consumed, by finishing and returning true; other keys return false without
	 * calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOk = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			isOk = true;
			break;
		}
		return isOk;
	}
	@Override
	protected void initializedData() {
		
		
	}
}
