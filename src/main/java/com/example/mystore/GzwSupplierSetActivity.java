/*
 * Shows and toggles whether supply customers are reviewed automatically. getPort reads the current
 * state from getAutoVerify into status_code and sets the button's background. A click sends the
 * opposite value through setAuditPort to setAutoVerify. After a successful save, getPort runs
 * again so the button shows the state the server now reports. Both requests run on worker threads
 * with their own Looper for Toasts, and UI updates go through the handler.
 */
package com.example.mystore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户是否自动审核
 */
public class GzwSupplierSetActivity extends BaseActivity {
	private Button sup_set_but;
	/**
	 * Created with the activity on the main thread. Both worker threads post button updates and
	 * the refresh through it.
	 */
	private Handler handler = new Handler();
	/**
	 * The last state getPort read from the server. "1" selects the sup_set_kaiqi background and
	 * any other value selects sup_set_guanbi. It stays null until the first getPort reply arrives.
	 */
	private String status_code;
	/**
	 * The value setAuditPort sends, always the opposite of status_code as chosen by the click.
	 */
	private String supplyAuto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_sup_set);
		setTitleBar(100);
		sup_set_but = (Button) findViewById(R.id.sup_set_but);
		/**
		 * 获得自动审核状态
		 */
		getPort();
		sup_set_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If status_code is "1", "0" is sent. If it is "0" or still null (no reply yet),
				// "1" is sent, since "1".equals(null) is false.
				if ("1".equals(status_code)) {
					supplyAuto = "0";
					Log.i("设置不自动", "访问到了");
					setAuditPort();
				} else {
					supplyAuto = "1";
					Log.i("设置自动", "访问到了");
					setAuditPort();
				}
			}
		});

	}

	/**
	 * 设置自动审核状态并提交上去
	 */
	private void setAuditPort() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("supplyAuto", supplyAuto);
		Log.i("传入参数的设置码", supplyAuto);
		Thread thread = new Thread() {

			@Override
			public void run() {
				String dis_data = GzwHttpUtils
						.submitPostData(
								"https://www.store.example/weshop/index.php?g=AppInterface&m=supply&a=setAutoVerify",
								params, "utf-8");
				Looper.prepare();
				// Only a reply starting with "{" is parsed as JSON. Anything else shows the
				// network toast and leaves the state unchanged.
				if (dis_data.startsWith("{")) {
					List<Map<String, Object>> data = GzwParse.parse(dis_data);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					Log.i("msg", msg);
					if (result == 1) {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
						// 切换设置审核的开关
						handler.post(new Runnable() {

							@Override
							public void run() {
								getPort();
							}
						});

					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
					.show();
				}
				GzwUtils.quitLooperLater();
				Looper.loop();
			}
		};
		thread.start();
	}

	// 查询自动审核状态
	private void getPort() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		Thread thread = new Thread() {

			@Override
			public void run() {
				String get_examine_data = GzwHttpUtils
						.submitPostData(
								"https://www.store.example/weshop/index.php?g=AppInterface&m=Supply&a=getAutoVerify",
								params, "utf-8");
				Log.i("get_examine_data", get_examine_data);
				Looper.prepare();
				if (get_examine_data.startsWith("{")) {
					final List<Map<String, Object>> data = GzwParse
							.getExamineParse(get_examine_data);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					Log.i("msg", msg);
					if (result == 1) {

						handler.post(new Runnable() {

							@Override
							public void run() {
								// Assigned inside the posted runnable, so status_code changes on
								// the main thread, where the click listener reads it.
								status_code = (String) data.get(0).get(
										"supplyAuto");
								Log.i("返回审核状态码", status_code);
								if (status_code.equals("1")) {
									sup_set_but
											.setBackgroundResource(R.drawable.sup_set_kaiqi);
								} else {
									sup_set_but
											.setBackgroundResource(R.drawable.sup_set_guanbi);
								}
							}
						});

					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				GzwUtils.quitLooperLater();
				// Looper.loop() blocks this worker thread until its looper is quit.
				Looper.loop();
			}
		};
		thread.start();
	}
}
