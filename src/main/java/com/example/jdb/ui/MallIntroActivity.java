/*
 * Static intro page for the points mall: it titles the screen, makes the back icon finish it, and
 * keeps the right-hand icon invisible, although that icon still has a handler that opens
 * MainActivity.
 */
package com.example.jdb.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.jdb.R;

/**
 * 商城简介
 *
 */
public class MallIntroActivity extends BaseActivity{
	/**标题、返回、右上角*/
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_right;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_intro;
	}

	@Override
	protected void setupView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("多宝币商城简介");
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
				activityManager.Jump2Activity(MallIntroActivity.this,
						MainActivity.class);
			}
		});
	}
	/**
	 * Empty because the page loads no data; all its content comes from the layout.
	 */
	@Override
	protected void initializedData() {
		
	}
	
	/**
	 * Consumes back by finishing; other keys return false without calling super, so this screen
	 * does not handle them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyEventReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isKeyEventReturn = true;
			finish();
		}
		return isKeyEventReturn;
	}
	
	
	
}
