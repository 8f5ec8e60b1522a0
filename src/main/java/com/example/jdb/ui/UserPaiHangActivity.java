/*
 * Gives BaseActivity the user ranking layout and looks up its ListView in setupView.
 */
package com.example.jdb.ui;

import android.widget.ListView;

import com.example.BaseActivity;
import com.example.jdb.R;

/**
 * 
 * 用户排行界面
 */
public class UserPaiHangActivity extends BaseActivity {
	
	/**
	 * Found in setupView and attached to no adapter here.
	 */
	private ListView lv_user_bang;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_bang;
	}

	@Override
	protected void setupView() {
		lv_user_bang = (ListView) findViewById(R.id.lv_user_bang);
	}

	@Override
	protected void initializedData() {

	}

}
