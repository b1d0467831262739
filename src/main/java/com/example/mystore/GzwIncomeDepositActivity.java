/*
 * Shows the account's bank withdrawal records and their total, loaded by POSTing the login token
 * to the withdrawal-list endpoint as soon as the screen opens. The title bar's search button opens
 * an inner dialog whose two date buttons are filled through GzwTimeDialog. Its search button
 * rebuilds the shared params map with the token plus startTime and endTime and reruns the same
 * request. depositPort makes the network call on a new thread and posts every view change to a
 * Handler created on the UI thread. Depending on the parsed result, it shows either the list
 * layout or the empty-state layout.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.GzwIncomeDepositAdapter;
import com.example.base.BaseActivity;
import com.example.dialog.GzwTimeDialog;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwIncomeDepositActivity extends BaseActivity {
	private ListView income_deposit_lv;
	private TextView income_deposit_money;
	private GzwIncomeDepositAdapter depositAdapter;
	private RuntCustomProgressDialog dialog;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run there;
	 * depositPort uses it to change views from its worker thread.
	 */
	private Handler handler = new Handler();
	private LinearLayout deposit_nothing_layout;
	private RelativeLayout deposit_layout;
	/**
	 * Request body for depositPort: it first holds only the token, and each dialog search replaces
	 * it with a new map holding the token plus a date range.
	 */
	private Map<String, String> params;
	private GzwTiXianRecordDialog tixianRecordDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_income_deposit);
		// Code 106 selects the case in setTitleBar below, which shows the search button and binds
		// it to the withdrawal filter dialog.
		setTitleBar(106);
		income_deposit_lv = (ListView) findViewById(R.id.income_deposit_lv);
		income_deposit_money = (TextView) findViewById(R.id.income_deposit_money);
		deposit_nothing_layout = (LinearLayout) findViewById(R.id.deposit_nothing_layout);
		deposit_layout = (RelativeLayout) findViewById(R.id.deposit_layout);

		params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));

		// The progress dialog must exist before depositPort is called, because that method shows
		// it at once and dismisses it when a response arrives.
		dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");

		depositPort(params);
	}

	@Override
	protected void setTitleBar(int showRight) {
		super.setTitleBar(showRight);
		switch (showRight) {
		case 106:
			searchBtn.setVisibility(View.VISIBLE);
			searchBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new dialog is built on every tap, so dates picked in an earlier dialog are
					// not kept.
					tixianRecordDialog = new GzwTiXianRecordDialog(mContext,
							R.style.dialog);
					tixianRecordDialog.show();

				}
			});

			break;

		default:
			break;
		}
	}

	/**
	 * GzwTimeDialog is handed the button itself, and the search handler later reads the chosen
	 * date back from that button's text.
	 */
	private void showDialog(Button button) {
		GzwTimeDialog timedialog = new GzwTimeDialog(mContext,
				R.style.TextTheme, button);
		timedialog.show();

	}

	/**
	 * Inner (non-static) class, so it can call showDialog and depositPort and overwrite the
	 * activity's params field.
	 */
	public class GzwTiXianRecordDialog extends Dialog {
		private String start, end;

		public GzwTiXianRecordDialog(Context context, int theme) {
			super(context, theme);
			// Shares the gzw_record_dialog layout with the income-record screen; hiding
			// deal_layout and showing tixian_layout leaves only the two date buttons and the
			// search button in use.
			setContentView(R.layout.gzw_record_dialog);

			deal_layout = (LinearLayout) findViewById(R.id.deal_layout);
			tixian_layout = (LinearLayout) findViewById(R.id.tixian_layout);

			deal_layout.setVisibility(View.GONE);
			tixian_layout.setVisibility(View.VISIBLE);
			startTime = (Button) findViewById(R.id.record_et4);
			endTime = (Button) findViewById(R.id.record_et5);
			sousuo = (Button) findViewById(R.id.record_but);
			startTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(startTime);
				}
			});
			endTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(endTime);
				}
			});

			sousuo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 查询记录

					start = startTime.getText().toString();
					end = endTime.getText().toString();
					Log.i("时间      ", "开始" + start + "结束：" + end);

					params = new HashMap<String, String>();
					params.put("token", GzwUtils.getToken(mContext));
					params.put("startTime", start);
					params.put("endTime", end);

					Log.i("时间      ", "开始" + start + "结束：" + end);
					// A query runs only if both date texts are non-empty; otherwise just a toast
					// appears. In both cases the dialog is dismissed afterwards.
					if (!start.equals("") && start != null && !end.equals("")
							&& end != null) {

						depositPort(params);
					} else {
						Toast.makeText(mContext, "时间不能为空", Toast.LENGTH_SHORT)
								.show();
					}
					tixianRecordDialog.dismiss();

				}
			});

		}

		private LinearLayout tixian_layout;
		private LinearLayout deal_layout;
		private LinearLayout record_layout;
		private Button sousuo;
		private Button startTime, endTime;
	}

	/**
	 * Each call makes one request: it shows the progress dialog, then POSTs params as UTF-8 on a
	 * new thread and branches on the response text. A body starting with "{" is parsed; anything
	 * else is treated as a network failure, which shows the empty layout and a toast.
	 */
	public void depositPort(final Map<String, String> params) {
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				String data = GzwHttpUtils
						.submitPostData(
								"https://www.shop.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getBankWithdrawalList",
								params, "utf-8");
				Log.i("提现deposit_data", data);
				// Prepares a Looper on this worker thread so Toast.makeText can be called here;
				// Looper.loop at the end then dispatches those toasts.
				Looper.prepare();
				if (data.startsWith("{")) {
					dialog.dismiss();

					final List<Map<String, Object>> data_tixian_list = GzwParse
							.getDepositParse(data);

					// Element 0 of the parsed list carries the status fields result and msg, and
					// on success also total_money, while the whole list goes to the adapter. A
					// result of 1 means success; any other value shows msg.
					int result = (Integer) data_tixian_list.get(0).get("result");
					String msg = (String) data_tixian_list.get(0).get("msg");
					if (result == 1) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								income_deposit_lv.setVisibility(View.VISIBLE);
								deposit_nothing_layout.setVisibility(View.GONE);
								deposit_layout.setVisibility(View.VISIBLE);

								depositAdapter = new GzwIncomeDepositAdapter(
										mContext, data_tixian_list);
								income_deposit_lv.setAdapter(depositAdapter);
								income_deposit_money.setText(data_tixian_list.get(0)
										.get("total_money").toString());
							}
						});

					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								income_deposit_lv.setVisibility(View.GONE);
								deposit_nothing_layout.setVisibility(View.VISIBLE);
								deposit_layout.setVisibility(View.GONE);
								// Resets the total at the top to 0 when the server reports a
								// non-success result.
								income_deposit_money.setText("0");
							}
						});
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					handler.post(new Runnable() {

						@Override
						public void run() {
							income_deposit_lv.setVisibility(View.GONE);
							deposit_nothing_layout.setVisibility(View.VISIBLE);

						}
					});
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				// Called before Looper.loop because loop does not return until this thread's
				// looper is quit.
				GzwUtils.quitLooperLater();
				Looper.loop();
			};
		}.start();

	}
}
