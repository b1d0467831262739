/*
 * Static helpers that hide the soft keyboard, save a bitmap as a JPEG file on external storage,
 * and test a file extension.
 */
package com.example.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RuntFeatureFunction {

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token, so the keyboard is left as it is.
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 把图片存为 /Research/ 下的 name，返回其路径；失败返回 null
	public static String saveTempBitmap(Bitmap bitmap, String name) {
		String folder = Environment.getExternalStorageDirectory() + "/Research/";
		if (!newFolder(folder)) {
			return null;
		}
		File file = new File(folder, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 of 100; the data is JPEG whatever extension the name has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			// Any IOException, including failure to open the file, returns null.
			return null;
		}
	}

	// 文件夹在不在（不在就建）
	public static boolean newFolder(String path) {
		File folder = new File(path);
		// mkdirs also creates missing parent folders; an existing folder returns true without
		// being touched.
		return folder.isDirectory() || folder.mkdirs();
	}

	// 扩展名（带点）是不是图片
	public static boolean isPic(String extension) {
		// matches must cover the whole string, case-insensitively, so ".JPG" passes but "jpg"
		// without the dot or "a.jpg" fails.
		return extension.matches("(?i)\\.(jpg|jpeg|png|gif|bmp)");
	}
}
