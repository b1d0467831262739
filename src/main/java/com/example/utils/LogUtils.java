/*
 * Wraps android.util.Log so that nothing is printed unless the public static DEBUG flag is set,
 * and that flag starts false. The one-argument variants log under LOGTAG, and dumpCursor writes a
 * cursor's row count and every row's columns through logi.
 */
package com.example.utils;

import android.database.Cursor;
import android.util.Log;

public class LogUtils {
	public static boolean DEBUG = false;
	public static final String TAG = "com.example.multithreading.download";
	public static final String LOGTAG = "mystore";

	public static void loge(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}

	public static void loge(String msg) {
		if(DEBUG){
			loge(LOGTAG, msg);
		}
	}

	public static void logd(String msg) {
		if (DEBUG)
			Log.d(LOGTAG, msg);
	}

	public static void logi(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, msg);
	}

	public static void logi(String msg) {
		if (DEBUG)
			logi(LOGTAG, msg);
	}

	/**
	 * Moves the cursor through all rows and leaves it past the last one without closing it. The
	 * count and the row loop run even when DEBUG is false.
	 */
	public static void dumpCursor(Cursor cursor) {
		logi("共    " + cursor.getCount() + "条数据 ");
		if (cursor.moveToFirst()) {
			do {
				logi("--------第 " + cursor.getPosition() + " ------------");
				int count = cursor.getColumnCount();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < count; i++)
					sb.append(cursor.getColumnName(i)).append("=")
							.append(cursor.getString(i)).append("     ");
				logi(sb.toString());
			} while (cursor.moveToNext());
		}
	}
}
