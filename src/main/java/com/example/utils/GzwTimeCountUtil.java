/*
 * CountDownTimer calls onTick on the creating thread's looper, first when start() runs and then
 * once per countDownInterval, and calls onFinish once at the end.
 */
package com.example.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复
 */
public class GzwTimeCountUtil extends CountDownTimer {

	private Button button;

	public GzwTimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division rounds down: 60000 ms left shows 60, and 59400 shows 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setText("重新获取验证码");
		button.setEnabled(true);
	}
}
