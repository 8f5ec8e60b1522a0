/*
 * Dialog shown during loading, using loadingDialogStyle and showing the dialog_loading layout once
 * it is created.
 */
package com.example.jdb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.example.jdb.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
	}
}
