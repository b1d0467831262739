/*
 * Static helper that builds and shows a list dialog and passes the tapped item's index to a
 * one-method callback.
 */
package com.example.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class RuntMMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	// 选项列表，点选后回调所选项的序号；exit 为取消按钮的文字，null 时没有
	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		// The dialog is already showing when it is returned; callers may keep it to dismiss it
		// later.
		return new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items, so tapping the first item passes 0.
						alertDo.onClick(which);
					}
				}).setNegativeButton(exit, null).show();
	}
}
