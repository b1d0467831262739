package com.example.mystore;

import android.os.Bundle;

/**
 * 设置；修改登录密码后由 GzwUtils 通过 instance 关闭
 */
public class GzwHomeSetActivity extends RuntBuildingActivity {

	public static GzwHomeSetActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
}
