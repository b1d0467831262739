/*
 * Progress dialog in the app's dialog style that a tap outside does not close. setMessage replaces
 * its text and can be called again while the dialog is shown.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.mystore.R;

public class RuntCustomProgressDialog extends Dialog {

	public RuntCustomProgressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_progress);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.progress_message)).setText(message);
	}
}
