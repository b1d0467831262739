/*
 * Distribution menu. The boss row hands off to GzwUtils.isSupplier, and the other two rows open
 * their screens titled with the row text.
 */
package com.example.mystore;

import android.os.Bundle;
import android.view.View;

import com.example.base.BaseActivity;
import com.example.utils.GzwUtils;

// 我的分销：我是老板（按审核状态跳转），合伙人简介（先申请）、我是合伙人
public class GzwExtensionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extension);
		setTitleBar(100);
		findViewById(R.id.extension_boss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GzwUtils.isSupplier(GzwExtensionActivity.this, GzwUtils.PAY_FAILED);
			}
		});
		// The extra is added to the intent before any click, so every tap on this row carries
		// pay_failed "2".
		openOnClick(R.id.extension_parenter, ParenterIntroductionActivity.class).putExtra("pay_failed", "2");
		openOnClick(R.id.extension_woshihehuoren, WoshihehuorenActivity.class);
	}
}
