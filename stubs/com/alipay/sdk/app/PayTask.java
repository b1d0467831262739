// Stand-in for the Alipay SDK's PayTask, a billing service that can't be had here: it answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * No payment can be made here: every order ends as a payment the user cancelled.
	 */
	public String pay(String orderInfo, boolean showPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
