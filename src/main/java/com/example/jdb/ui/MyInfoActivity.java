/*
 * Profile screen. It shows the user's nickname, an avatar taken from the image memory cache, and a
 * level-completion percentage as text and on a progress bar. Two image buttons open the edit-info
 * and change-password screens. refreshView runs on every onResume and re-reads the user from the
 * application object, so changes made on those screens appear when the user returns. The back icon
 * and the hardware back key both close the screen.
 */
package com.example.jdb.ui;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.User;
import com.example.jdb.view.RoundImageView;

public class MyInfoActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_right;
	private EditText et_nickname;
	private ProgressBar pb;
	private TextView tv_finished;
	private ImageView btn_modify;
	private ImageView btn_modifypass;
	private RoundImageView ri_user;
	private ImageView iv_icon;
	private Button btn_bang;
	private User user;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_myinfo;
	}

	@Override
	protected void initializedData() {
	}

	@Override
	protected void setupView() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_finished = (TextView) findViewById(R.id.tv_finished);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		btn_modify = (ImageView) findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// btn_modifypass is assigned later in setupView, but clicks can only arrive after
				// setupView returns, so the field is set by then.
				btn_modify.setBackgroundResource(R.drawable.iv_modify_info);
				btn_modifypass
						.setBackgroundResource(R.drawable.iv_modify_pass_sel);
				activityManager.Jump2Activity(MyInfoActivity.this,
						ModifyMyInfoActivity.class);
			}
		});
		btn_modifypass = (ImageView) findViewById(R.id.btn_modifypass);
		btn_modifypass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn_modify
						.setBackgroundResource(R.drawable.iv_modify_info_sel);
				btn_modifypass.setBackgroundResource(R.drawable.iv_modify_pass);
				activityManager.Jump2Activity(MyInfoActivity.this,
						ModifyPassActivity.class);
			}
		});
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ri_user = (RoundImageView) findViewById(R.id.ri_user);
		// Hidden, but refreshView still sets the cached avatar on it.
		ri_user.setVisibility(View.GONE);

		iv_right = (ImageView) findViewById(R.id.iv_right);

		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activityManager.Jump2Activity(MyInfoActivity.this,
						MainActivity.class);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的资料");

	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshView();

	}

	private void refreshView() {
		user = ((MyApplication) getApplication()).getUser_2();

		// The cache key is the site root plus the user's head-portrait path. Only the memory cache
		// is checked. On a miss, both image views keep whatever they showed before.
		Bitmap bitmap = imageCache.getBitmapFromMemoryCache("http://www.service.example/"
				+ user.getHeadPortrait());
		if (bitmap != null) {
			ri_user.setImageBitmap(bitmap);
			iv_icon.setImageBitmap(bitmap);
		}
		et_nickname.setText(user.getNickname());
		// Both buttons go back to their _sel drawables, undoing the swap done by the click
		// handlers before leaving the screen.
		btn_modifypass.setBackgroundResource(R.drawable.iv_modify_pass_sel);
		btn_modify.setBackgroundResource(R.drawable.iv_modify_info_sel);
		btn_modifypass.setBackgroundResource(R.drawable.iv_modify_pass_sel);
		tv_finished.setText(user.getLevelFinish() + "%");
		String finished = user.getLevelFinish();
		// Expects a whole-number string such as "80", which sets the bar to 80. The text above
		// shows "80%".
		if (finished != null) {
			pb.setProgress(Integer.parseInt(finished));
		}
	}

	/**
	 * Only the back key is handled and consumed. Other keys return false without reaching the
	 * superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;
	}
}
