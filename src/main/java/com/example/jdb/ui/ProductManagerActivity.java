/*
 * Shows the current user's nickname, balance, level and contact address, taken from the
 * application's user object. It refreshes them each time the screen resumes, so changes made on
 * other screens appear on return. Buttons unlock the address field, leave the screen, or open the
 * exchange records.
 */
package com.example.jdb.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.MyApplication;
import com.example.jdb.R;
import com.example.jdb.bean.User;

public class ProductManagerActivity extends BaseActivity{

	private ImageView iv_back;
	private ImageView iv_right;
	private TextView tv_title;
	
	private TextView et_nickname;
	private TextView et_money;
	private TextView et_dengji;
	/**
	 * Made editable only when btn_edit is pressed.
	 */
	private EditText et_address;
	
	private Button btn_edit;
	private Button btn_duihuan;
	private User user;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_product_manager;
	}

	@Override
	protected void setupView() {
		et_nickname=(TextView)this.findViewById(R.id.et_nickname);
		et_money=(TextView)this.findViewById(R.id.et_money);
		et_dengji=(TextView)this.findViewById(R.id.et_dengji);
		
		tv_title=(TextView)this.findViewById(R.id.tv_title);
		tv_title.setText("商品管理");
		
		et_address=(EditText)this.findViewById(R.id.et_address);
	
		btn_edit=(Button)this.findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_address.setEnabled(true);
			}
		});
		
		iv_back=(ImageView)this.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_right=(ImageView)this.findViewById(R.id.iv_right);
		// Hidden, and an invisible view gets no clicks, so its listener cannot fire while it stays
		// hidden.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		iv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ProductManagerActivity.this, MainActivity.class);
			}
		});
		
		btn_duihuan=(Button)this.findViewById(R.id.btn_duihuan);
		btn_duihuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(ProductManagerActivity.this,MyExchageRecordActivity.class);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication app=(MyApplication)getApplication();
		// The user is read again on every resume because the application may hold a different user
		// object by then.
		user=app.getUser_2();
		et_nickname.setText(user.getNickname());
		et_money.setText(user.getActityCent()+"多宝币");
		et_dengji.setText(user.getLevelName());
		et_address.setText(user.getContactAddress());
	}
	@Override
	protected void initializedData() {
	}

}
