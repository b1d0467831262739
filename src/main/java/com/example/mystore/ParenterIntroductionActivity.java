/*
 * Introduces the partner program. Its one button routes on the "pay_failed" extra: "1" opens
 * BossSelectPayActivity with type "1" to choose a payment method, "2" opens
 * RequestParenterActivity for the partner application, and any other value, including a missing
 * extra, does nothing.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.base.BaseActivity;

/**
 * 合伙人介绍界面
 */
public class ParenterIntroductionActivity extends BaseActivity {
	//声明按钮
	private Button btnParenterIntroduction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parenter_introduction);
		setTitleBar(100);
		// Read once at creation and kept final so the click listener can capture it.
		final String stringExtra = getIntent().getStringExtra("pay_failed");
		btnParenterIntroduction = (Button) findViewById(R.id.btn_parenter_introduction);
		btnParenterIntroduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(stringExtra)) {
					Intent reIntent = new Intent(ParenterIntroductionActivity.this, BossSelectPayActivity.class);
					reIntent.putExtra("title", "选择支付方式");
					reIntent.putExtra("type", "1");
					startActivity(reIntent);
				}else if ("2".equals(stringExtra)) {
					Intent reIntent = new Intent(ParenterIntroductionActivity.this, RequestParenterActivity.class);
					reIntent.putExtra("title", "申请成为合伙人");
					startActivity(reIntent);
				}
			}
		});
	}
}
