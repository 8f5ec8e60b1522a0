/*
 * Shows a static about screen: getLayoutId supplies the layout, setupView titles the header "关于"
 * and wires its buttons, and initializedData loads nothing.
 */
package com.example.jdb.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.jdb.R;

public class AboutActivity extends BaseActivity{
	private TextView tv_title;
	private ImageView iv_back,iv_right;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void setupView() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于");
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		iv_right=(ImageView) findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		// The right button keeps its listener but is made invisible, so taps do not reach it and
		// the jump to MainActivity cannot fire from here.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(AboutActivity.this, MainActivity.class);
				
			}
		});
	}

	@Override
	protected void initializedData() {
	}

}
