/*
 * The flag is written as soon as the guide is created, before the start button is tapped, so
 * leaving early still skips the guide on the next launch.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.base.BaseActivity;

/**
 * 第一次启动时的引导，记下 isFirstIn=false 后进入登录
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// commit writes synchronously and blocks until the value is stored.
		getSharedPreferences("shared", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, GzwLoginActivity.class));
				// finish removes the guide from the back stack, so pressing back from login does
				// not return here.
				finish();
			}
		});
	}
}
