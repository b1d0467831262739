package com.example.mystore;

import android.os.Bundle;

import com.example.base.BaseActivity;

// 我的分销：合伙人简介（先申请）、我是合伙人
public class GzwExtensionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extension);
		setTitleBar(100);
		openOnClick(R.id.extension_parenter, ParenterIntroductionActivity.class).putExtra("pay_failed", "2");
		openOnClick(R.id.extension_woshihehuoren, WoshihehuorenActivity.class);
	}
}
