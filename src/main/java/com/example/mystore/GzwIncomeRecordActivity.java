/*
 * Lists the account's income and expense records, fetched by POSTing the login token to the bank
 * in-out list endpoint when the screen opens. The title bar's search button opens an inner dialog
 * with an order id field and two date buttons. Its search button stores those texts in the
 * activity's start, end and orderId fields, rebuilds params with them and the token, and reruns
 * recordPort. recordPort makes the call on a new thread and posts view changes through a Handler
 * created on the UI thread, showing either the list or the empty-state layout.
 */
package com.example.mystore;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.adapter.GzwIncomeRecordAdapter;
import com.example.base.BaseActivity;
import com.example.dialog.GzwTimeDialog;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;
import com.example.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwIncomeRecordActivity extends BaseActivity {

	private GzwIncomeRecordAdapter dealAdapter;
	private RuntCustomProgressDialog dialog;
	private ListView income_details;
	private Handler handler = new Handler();
	private LinearLayout record_nothing_layout;
	/**
	 * Replaced with a new map on every dialog search; recordPort reads the map it is passed, not
	 * this field.
	 */
	private Map<String, String> params;
	private String start;
	private String end;
	private String orderId;

	private GzwDealRecordDialog dealRecordDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_income_record);
		// Code 107 selects the setTitleBar case below, which shows the search button and opens the
		// record filter dialog.
		setTitleBar(107);
		income_details = (ListView) findViewById(R.id.income_details);

		record_nothing_layout = (LinearLayout) findViewById(R.id.record_nothing_layout);

		params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));

		dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");

		recordPort(params);
	}

	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		switch (showRight) {
		case 107:
			searchBtn.setVisibility(View.VISIBLE);
			searchBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dealRecordDialog = new GzwDealRecordDialog(mContext,
							R.style.dialog);
					dealRecordDialog.show();

				}
			});

			break;

		default:
			break;
		}
	}

	/**
	 * 交易记录对话框
	 * */

	public class GzwDealRecordDialog extends Dialog {
		private EditText record_et1;
		private Button startDateTime, endDateTime;
		public GzwDealRecordDialog(Context context, int theme) {
			super(context, theme);
			setContentView(R.layout.gzw_record_dialog);

			// Reuses gzw_record_dialog without changing its layout visibility; unlike the
			// withdrawal screen, it reads the order id field and the record_et2 and record_et3
			// date buttons.
			record_et1 = (EditText) findViewById(R.id.record_et1);
			startDateTime = (Button) findViewById(R.id.record_et2);
			endDateTime = (Button) findViewById(R.id.record_et3);
			// Each date button passes itself to GzwTimeDialog, and the search handler later reads
			// the date back from that button's text.
			startDateTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 设置开始时间
					GzwTimeDialog dialog = new GzwTimeDialog(context,
							R.style.TextTheme, startDateTime);
					dialog.show();

				}
			});
			endDateTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 设置结束时间
					GzwTimeDialog dialog = new GzwTimeDialog(context,
							R.style.TextTheme, endDateTime);
					dialog.show();

				}
			});

			Button record_but = (Button) findViewById(R.id.record_but);

			record_but.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 查询记录
					start = startDateTime.getText().toString();
					end = endDateTime.getText().toString();
					orderId = record_et1.getText().toString();
					LogUtils.logi("时间      ", "开始" + start + "结束：" + end+"订单id"+orderId);

					params = new HashMap<String, String>();
					params.put("token", GzwUtils.getToken(mContext));
					// Unlike the withdrawal search, the dates and order id are sent without any
					// empty check.
					params.put("startTime", start);
					params.put("endTime", end);
					params.put("orderId", orderId);

					recordPort(params);
					// Closes the filter dialog right after the request starts; the progress dialog
					// shown by recordPort covers the wait.
					dealRecordDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Shows the progress dialog, then POSTs params as UTF-8 on a new thread. A response starting
	 * with "{" is parsed by GzwParse.recordParse; anything else shows the empty layout and a
	 * network toast.
	 */
	public void recordPort(final Map<String, String> params) {
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				String data = GzwHttpUtils
						.submitPostData(
								"https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutList",
								params, "utf-8");
				Log.i("收入记录record_data", data);
				// The Looper is prepared on this worker thread so the toasts below can be created
				// here.
				Looper.prepare();
				if (data.startsWith("{")) {
					dialog.dismiss();

					final List<Map<String, Object>> deal_list = GzwParse
							.recordParse(data);
					Log.i("data", deal_list.toString());
					// The first map holds result and msg. A result of 1 binds the whole list to a
					// new adapter; any other value hides the list and shows msg in a toast.
					int result = (Integer) deal_list.get(0).get("result");
					String msg = (String) deal_list.get(0).get("msg");
					if (result == 1) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								income_details.setVisibility(View.VISIBLE);
								record_nothing_layout.setVisibility(View.GONE);
								dealAdapter = new GzwIncomeRecordAdapter(
										mContext, deal_list);
								income_details.setAdapter(dealAdapter);
							}
						});

					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								income_details.setVisibility(View.GONE);
								record_nothing_layout.setVisibility(View.VISIBLE);
							}
						});
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					handler.post(new Runnable() {

						@Override
						public void run() {
							income_details.setVisibility(View.GONE);
							record_nothing_layout.setVisibility(View.VISIBLE);

						}
					});
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				// Set up before Looper.loop, which does not return until this thread's looper
				// quits.
				GzwUtils.quitLooperLater();
				Looper.loop();
			};
		}.start();

	}
}
