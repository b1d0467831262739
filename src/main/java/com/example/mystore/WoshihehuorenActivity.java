/*
 * Shows a fixed layout and calls BaseActivity.setTitleBar with 100.
 */
package com.example.mystore;

import android.os.Bundle;

import com.example.base.BaseActivity;

public class WoshihehuorenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_woshihehuoren);
		setTitleBar(100);
	}
	
}
