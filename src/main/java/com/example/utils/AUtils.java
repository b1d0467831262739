/*
 * Runs a form POST on a new thread and hands the reply to a Callback on the main thread, through
 * one Handler bound to the main looper.
 */
package com.example.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

public class AUtils {

	public interface Callback {
		void response(String url, byte[] data);

		boolean isCanncel(String url);
	}

	private static Handler handler = new Handler(Looper.getMainLooper());

	// 异步提交表单，在主线程回调（isCanncel 为 true 时不回调）；失败时回调空数组
	public static void post(final String url, final Map<String, String> params, final Callback callback) {
		// Each call starts its own thread, so replies to calls made close together may arrive in
		// any order.
		new Thread() {
			public void run() {
				byte[] data;
				try {
					data = GzwHttpUtils.post(url, GzwHttpUtils.form(params, "utf-8"), GzwHttpUtils.FORM);
				} catch (IOException e) {
					// A non-200 status also ends here, so the callback sees the same empty array
					// for a failure as for an empty reply body.
					data = new byte[0];
				}
				final byte[] result = data;
				handler.post(new Runnable() {
					public void run() {
						if (!callback.isCanncel(url)) {
							callback.response(url, result);
						}
					}
				});
			}
		}.start();
	}
}
