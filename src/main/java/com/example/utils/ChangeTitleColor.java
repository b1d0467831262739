/*
 * On API levels below 21 nothing is changed, because Window.setStatusBarColor only exists from 21.
 */
package com.example.utils;

import android.app.Activity;
import android.os.Build;

import com.example.mystore.R;

public class ChangeTitleColor {

	// 状态栏与标题栏同色
	public static void setActionBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.application_title_blue));
		}
	}
}
