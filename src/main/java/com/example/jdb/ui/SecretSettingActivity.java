/*
 * Privacy settings screen whose two buttons only pop a toast saying location and push messages are
 * already allowed; the shown code stores or changes nothing. The back arrow and the hardware Back
 * key both finish the activity, and the right header icon is hidden.
 */
package com.example.jdb.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.BaseActivity;
import com.example.jdb.R;

public class SecretSettingActivity extends BaseActivity {

	private ImageView iv_back,iv_right;
	private Button tv_all_location,tv_push_msg;
	private TextView tv_title;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_secretstting;
	}

	@Override
	protected void setupView() {
		this.tv_all_location=(Button)findViewById(R.id.tv_all_location);
		this.tv_push_msg=(Button)findViewById(R.id.tv_push_msg);
		this.tv_all_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(SecretSettingActivity.this, "已经允许地理位置", 2000).show();
			}
		});
		this.tv_push_msg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(SecretSettingActivity.this, "已经允许接受推送消息", 2000).show();
				
			}
		});
		this.tv_title=(TextView)findViewById(R.id.tv_title);
		this.tv_title.setText("隐私设置");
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
		// INVISIBLE keeps the icon's layout space but the view gets no touches, so the listener
		// below does not fire while it stays hidden.
		this.iv_right.setVisibility(View.INVISIBLE);
		this.iv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activityManager.Jump2Activity(SecretSettingActivity.this, MainActivity.class);
			}
		});
	}

	@Override
	protected void initializedData() {

	}
	/**
	 * Back finishes the screen and returns true to consume the key; every other key returns false
	 * without calling super, which reports it as unhandled.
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
	};
}
