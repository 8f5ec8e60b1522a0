/*
 * Presents a static game-info screen: a title bar with a back arrow, a play button that opens
 * GameActivity, and two buttons that swap the picture in iv_game_shuoming between two drawables.
 * setupView wires every view and listener, then calls shuoming to set the first picture; the
 * screen loads no data.
 */
package com.example.jdb.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.BaseActivity;
import com.example.jdb.R;
import com.example.util.BitmapUtil;

/**
 * Implements OnClickListener so the two picture buttons can share the onClick below, while the
 * other views get their own anonymous listeners.
 */
public class GameMainInfoActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_back,iv_right;
	private Button btn_play,btn_shuoming,btn_jizhi;
	private ImageView iv_game_shuoming;
	
	private TextView tv_title;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_game_main_info;
	}

	@Override
	protected void setupView() {
        btn_play=(Button)findViewById(R.id.btn_play);
		
		btn_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(GameMainInfoActivity.this, GameActivity.class);
				
			}
		});
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("正宗小游戏");
		
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		iv_right=(ImageView)findViewById(R.id.iv_right);
		iv_right.setBackgroundResource(R.drawable.nav_detail);
		// An INVISIBLE view keeps its layout space but receives no touches, so the MainActivity
		// jump attached below cannot fire while the icon stays hidden.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.Jump2Activity(GameMainInfoActivity.this, MainActivity.class);
				
			}
		});
		
		btn_shuoming=(Button)findViewById(R.id.btn_shuoming);
		btn_jizhi=(Button)findViewById(R.id.btn_jizhi);
		btn_jizhi.setOnClickListener(this);
		btn_shuoming.setOnClickListener(this);
		iv_game_shuoming=(ImageView)findViewById(R.id.iv_game_shuoming);
		// The first picture is set as the view's background, not its image, so bitmaps set later
		// by onClick are drawn over it instead of replacing it.
		shuoming();
	}
	
	public void shuoming()
	{
		iv_game_shuoming.setBackgroundResource(R.drawable.play_game_shuoming);
	}
	public void jizhi()
	{
		iv_game_shuoming.setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.jiangli_jizhi));
	}

	@Override
	protected void initializedData() {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept = false;
		switch (keyCode) {
		// Back finishes the activity and reports the key as handled; any other key returns false
		// without calling the superclass handler.
		case KeyEvent.KEYCODE_BACK:
			finish();
			intercept = true;
			break;
		}
		return intercept;
	}
	@Override
	public void onClick(View v) {
		// Both cases replace only the foreground bitmap; a click from a view whose id matches
		// neither case changes nothing.
		switch(v.getId()){
		case R.id.btn_shuoming:
			iv_game_shuoming.setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.play_game_shuoming));
			break;
		case R.id.btn_jizhi:
			iv_game_shuoming.setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.jiangli_jizhi));
			break;
		}
	}

}
