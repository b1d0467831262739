/*
 * The default time zone applies; Locale.CHINA only affects locale text such as month names.
 */
package com.example.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	// 把以秒为单位的时间戳按 pattern 格式化
	public static String formatData(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time * 1000));
	}
}
