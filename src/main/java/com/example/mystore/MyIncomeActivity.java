/*
 * Income screen that asks GzwUtils to fill four text views with the balance and bank details, and
 * links four rows to other screens. The change-password and find-password rows get tag "income",
 * so those screens act on the withdrawal password.
 */
package com.example.mystore;

import android.os.Bundle;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.eventbus.Event;
import com.example.utils.GzwUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收入：银行信息和可提现金额，收入记录、提现记录、修改和找回提现密码；修改提现密码后 GzwUtils 打开新的一页，并发出 CloseIncomeEvent 关闭旧的
 */
public class MyIncomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
		setTitleBar(100);
		GzwUtils.getBankInfor(this, (TextView) findViewById(R.id.income_total), (TextView) findViewById(R.id.income_bank),
				(TextView) findViewById(R.id.income_bank_user), (TextView) findViewById(R.id.income_bank_card));
		openOnClick(R.id.income_record, GzwIncomeRecordActivity.class);
		openOnClick(R.id.income_deposit, GzwIncomeDepositActivity.class);
		openOnClick(R.id.income_change_pwd, GzwChangePwdActivity.class).putExtra("tag", "income");
		openOnClick(R.id.income_find_pwd, GzwRegisterActivity.class).putExtra("tag", "income");
		// Registered in onCreate and unregistered in onDestroy, so a destroyed copy stops
		// receiving events.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * MAIN delivers on the main thread, so finish runs there whichever thread posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCloseIncome(Event.CloseIncomeEvent event) {
		finish();
	}
}
