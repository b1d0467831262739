/*
 * Static connectivity check that shows a toast when no network is available.
 */
package com.example.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionCheck {

	// 网络是否可用，不可用时提示
	public static boolean NetWorkStatus(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Null info means no active network at all; isConnected also rules out a network that is
		// still connecting.
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
		return false;
	}
}
