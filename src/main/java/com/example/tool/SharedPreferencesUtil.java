/*
 * Stores string settings under fixed keys in the private preferences file "shared", with a public
 * writer or reader for each key, and an absent key reads as an empty string. readTime reads no
 * preference: it formats the current time.
 */
package com.example.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.utils.DateUtils;

/**
 * 读写 "shared" 中的设置；读不到时返回空串
 */
public class SharedPreferencesUtil {

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("shared", Context.MODE_PRIVATE);
	}

	/**
	 * commit writes before it returns, so a read straight after sees the value; its boolean result
	 * is dropped.
	 */
	private static void write(String key, String value, Context context) {
		get(context).edit().putString(key, value).commit();
	}

	private static String read(String key, Context context) {
		return get(context).getString(key, "");
	}

	public static void writePhone(String phone, Context context) {
		write("phone", phone, context);
	}

	public static String readPhone(Context context) {
		return read("phone", context);
	}

	public static void writeCheckUpdateState(String state, Context context) {
		write("checkUpdateState", state, context);
	}

	public static String readCheckUpdateState(Context context) {
		return read("checkUpdateState", context);
	}

	public static void writeGuiGeValue(String value, Context context) {
		write("guiGeValue", value, context);
	}

	public static void writeDownloadUrl(String url, Context context) {
		write("downloadUrl", url, context);
	}

	// 担保交易状态
	public static void writeState(String state, Context context) {
		write("state", state, context);
	}

	public static String readState(Context context) {
		return read("state", context);
	}

	// 刷新时刻
	public static String readTime(Context context) {
		// The context is not used. currentTimeMillis is cut to whole seconds because formatData
		// multiplies by 1000 again.
		return DateUtils.formatData("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() / 1000);
	}
}
