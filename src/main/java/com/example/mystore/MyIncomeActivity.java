package com.example.mystore;

import android.os.Bundle;

import com.example.eventbus.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收入；修改提现密码后 GzwUtils 打开新的一页，并发出 CloseIncomeEvent 关闭旧的
 */
public class MyIncomeActivity extends RuntBuildingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCloseIncome(Event.CloseIncomeEvent event) {
		finish();
	}
}
