/*
 * Settings menu that links five rows to their screens, each titled with its row's text.
 */
package com.example.mystore;

import android.os.Bundle;

import com.example.base.BaseActivity;

/**
 * 设置：客服联系方式、供应商自动审核、修改登录密码、关于我们；修改登录密码后由 GzwUtils 通过 instance 关闭
 */
public class GzwHomeSetActivity extends BaseActivity {

	/**
	 * Set in onCreate, so it holds the settings screen most recently created and lets outside code
	 * finish it.
	 */
	public static GzwHomeSetActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_home_set);
		setTitleBar(100);
		openOnClick(R.id.set_show_details, GzwShowDetailsActivity.class);
		openOnClick(R.id.set_set_details, GzwSetDetailsActivity.class);
		openOnClick(R.id.set_supplier, GzwSupplierSetActivity.class);
		openOnClick(R.id.set_change_pwd, GzwChangePwdActivity.class);
		openOnClick(R.id.set_about_us, AboutUsActivity.class);
	}
}
