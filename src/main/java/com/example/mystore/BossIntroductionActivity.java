/*
 * Shows one button whose target depends on the pay_failed extra: "1" opens the payment choice with
 * type "2", and "2" opens the application screen.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.base.BaseActivity;

public class BossIntroductionActivity extends BaseActivity {

	private Button btnBossIntroduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boss_introduction);
		setTitleBar(100);

		// Read once here; final lets the anonymous listener capture it.
		final String stringExtra = getIntent().getStringExtra("pay_failed");

		btnBossIntroduction = (Button) findViewById(R.id.btn_boss_introduction);
		btnBossIntroduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any other value, or a missing extra, makes the tap do nothing; putting the
				// literal first avoids a NullPointerException when the extra is absent.
				if("1".equals(stringExtra)) {
					Intent reIntent = new Intent(BossIntroductionActivity.this, BossSelectPayActivity.class);
					reIntent.putExtra("title", "选择支付方式");
					reIntent.putExtra("type", "2");
					startActivity(reIntent);
				}else if("2".equals(stringExtra)) {
					Intent reIntent = new Intent(BossIntroductionActivity.this, RequestBossActivity.class);
					reIntent.putExtra("title", "申请成为老板");
					startActivity(reIntent);
				}
			}
		});
	}
}
