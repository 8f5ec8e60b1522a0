/*
 * Shows a settings dialog with two image toggles, weizhi and tuisong, whose on/off state is kept
 * as booleans in the private "user_info" preferences. onCreate reads both values, defaulting to
 * true when a key is absent, and copies them into fields. It then wires each image so a tap flips
 * its field, swaps the drawable between open and guan, and writes the new value back at once. The
 * confirm button only dismisses the dialog, since every change is already saved by then.
 */
package com.example.jdb.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.jdb.R;

public class SecurityDialog extends Dialog {
	Context context;
	private Button btn_confirm;
	private ImageView iv_weizhi,iv_tuisong;
	/**
	 * Mirrors the stored value, so each tap knows which way to flip without reading the
	 * preferences again.
	 */
	private boolean isWeizhi =false;
	private boolean isTuisong =false;
	public SecurityDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SecurityDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_secretsetting);
		
		// Declared final so the click listeners below can capture it.
		final SharedPreferences userInfo=context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		boolean weizhi=userInfo.getBoolean("weizhi", true);
		boolean tuisong=userInfo.getBoolean("tuisong", true);
		isWeizhi=weizhi;
		isTuisong=tuisong;
		
		btn_confirm=(Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SecurityDialog.this.dismiss();
			}
		});
		
		iv_weizhi=(ImageView) findViewById(R.id.iv_weizhi);
		iv_weizhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isWeizhi){
					iv_weizhi.setBackgroundResource(R.drawable.guan);
					// commit writes synchronously, so the stored value is updated before the field
					// changes; for example, a stored true becomes false and the image shows guan.
					userInfo.edit().putBoolean("weizhi", false).commit();
					isWeizhi=false;
				}else{
					iv_weizhi.setBackgroundResource(R.drawable.open);
					userInfo.edit().putBoolean("weizhi", true).commit();
					isWeizhi=true;
				}
			}
		});
		
		iv_tuisong=(ImageView) findViewById(R.id.iv_tuisong);
		iv_tuisong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isTuisong){
					iv_tuisong.setBackgroundResource(R.drawable.guan);
					userInfo.edit().putBoolean("tuisong", false).commit();
					isTuisong=false;
				}else{
					iv_tuisong.setBackgroundResource(R.drawable.open);
					userInfo.edit().putBoolean("tuisong", true).commit();
					isTuisong=true;
				}
			}
		});
		// Only the true case sets a drawable here; a false value leaves the layout's own
		// background in place until the first tap.
		if(weizhi){
			iv_weizhi.setBackgroundResource(R.drawable.open);
		}
		if(tuisong){
			iv_tuisong.setBackgroundResource(R.drawable.open);
		}
	}


}
