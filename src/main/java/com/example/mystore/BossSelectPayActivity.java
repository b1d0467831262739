/*
 * Offers two payment rows; whichever is tapped starts its payment activity with a title and the
 * type extra this screen was opened with, so the caller's type flows on unchanged.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.base.BaseActivity;

public class BossSelectPayActivity extends BaseActivity {

	private RelativeLayout rl_zhifubao_pay;
	private RelativeLayout rl_wechat_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boss_select_pay);
		setTitleBar(100);

		// Read once and captured by both listeners; if the launching intent had no type extra,
		// null is passed on as the type.
		final String typeExtra = getIntent().getStringExtra("type");

		rl_zhifubao_pay = (RelativeLayout) findViewById(R.id.rl_boss_zhifubao_pay);
		rl_wechat_pay = (RelativeLayout) findViewById(R.id.rl_boss_wechat_pay);
		
		// The two listeners differ only in target class and title string.
		rl_zhifubao_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent reIntent = new Intent(BossSelectPayActivity.this,PayZhifubaoActivity.class);
				reIntent.putExtra("title", "支付宝支付");
				reIntent.putExtra("type", typeExtra);
				startActivity(reIntent);
			}
		});
		
		rl_wechat_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent reIntent = new Intent(BossSelectPayActivity.this,PayWeChatActivity.class);
				reIntent.putExtra("title", "微信支付");
				reIntent.putExtra("type", typeExtra);
				startActivity(reIntent);
			}
		});
	}
}
