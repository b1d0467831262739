/*
 * Application subclass holding one flag, set when the user confirms a new-version download in the
 * update dialog.
 */
package com.application;

import android.app.Application;

public class MyApplication extends Application {

	// 更新对话框点了确定，开始下载新版本
	private boolean download;

	public void setDownload(boolean download) {
		this.download = download;
	}
}
