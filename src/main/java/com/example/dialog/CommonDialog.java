/*
 * Tip-layout dialog with its title hidden. Both buttons close it and then report through one
 * DialogInterface listener. The setters return the dialog, so calls chain, as in
 * setMessage(m).setOnClickListener(l).show().
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.example.mystore.R;

/**
 * 带确定（which 为 BUTTON_POSITIVE）和取消（BUTTON_NEGATIVE）的通用对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

	private DialogInterface.OnClickListener listener;

	public CommonDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_tip);
		findViewById(R.id.tip_title).setVisibility(View.GONE);
		findViewById(R.id.tip_ok).setOnClickListener(this);
		findViewById(R.id.tip_cancel).setOnClickListener(this);
	}

	public CommonDialog setMessage(String message) {
		((TextView) findViewById(R.id.tip_message)).setText(message);
		return this;
	}

	// 字号，单位像素
	public CommonDialog setTextSize(float size) {
		((TextView) findViewById(R.id.tip_message)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		return this;
	}

	public CommonDialog setOnClickListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The listener must be set before a button is tapped. The dialog is dismissed before the
		// callback runs, and any view other than tip_ok reports BUTTON_NEGATIVE.
		listener.onClick(this, v.getId() == R.id.tip_ok ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
	}
}
