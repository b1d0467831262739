/*
 * Subclasses implement only okClick. The dialog passed to the constructor should be the one
 * holding the buttons, because that is the dialog every click dismisses.
 */
package com.example.interfacese;

import android.app.Dialog;
import android.view.View;

import com.example.mystore.R;

/**
 * 提示框按钮的点击：关闭提示框，点的是确定时调用 okClick
 */
public abstract class RuntDialogTipOnclickListener implements View.OnClickListener {

	private Dialog dialog;

	public RuntDialogTipOnclickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (v.getId() == R.id.tip_ok) {
			okClick();
		}
	}

	public abstract void okClick();
}
