/*
 * Shows two rows, one per import source; tapping either opens ImportStoreAddressActivity, and only
 * the title extra differs between the two paths.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.base.BaseActivity;

public class AKey2ImportActivity extends BaseActivity {

	private RelativeLayout rl_taobao_import;
	private RelativeLayout rl_tmall_import;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_akey2_import);
		setTitleBar(100);

		// Lookups come after setContentView, since before it the activity has no view hierarchy
		// and findViewById returns null.
		rl_taobao_import = (RelativeLayout) findViewById(R.id.rl_taobao_import);
		rl_tmall_import = (RelativeLayout) findViewById(R.id.rl_tmall_import);

		rl_taobao_import.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent reIntent = new Intent(AKey2ImportActivity.this, ImportStoreAddressActivity.class);
				// This title string is all that tells the target screen which row was tapped, so
				// any difference in its behavior must branch on it.
				reIntent.putExtra("title", "淘宝导入");
				startActivity(reIntent);
			}
		});

		rl_tmall_import.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent reIntent = new Intent(AKey2ImportActivity.this, ImportStoreAddressActivity.class);
				reIntent.putExtra("title", "天猫导入");
				startActivity(reIntent);
			}
		});
	}
}
