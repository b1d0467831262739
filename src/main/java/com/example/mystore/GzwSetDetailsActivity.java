/*
 * Collects a customer-service phone number and QQ and submits them, together with the session
 * token, to the submitRetailInfo endpoint. Both fields must be non-empty and the phone must pass
 * GzwUtils.isMobileNum before anything is sent. The blocking post runs on a new worker thread
 * while a progress dialog shows. That thread prepares a Looper so it can show Toasts, then calls
 * GzwUtils.quitLooperLater() before Looper.loop().
 */
package com.example.mystore;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置店铺信息
 */
public class GzwSetDetailsActivity extends BaseActivity {

	private EditText set_phone;
	private EditText set_qq;
	private Button set_tijiao;
	/**
	 * Overwritten from the input fields on every submit click.
	 */
	private String phone;
	private String qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_set_msg);
		setTitleBar(100);
		set_phone = (EditText) findViewById(R.id.set_phone);
		set_qq = (EditText) findViewById(R.id.set_qq);
		set_tijiao = (Button) findViewById(R.id.set_tijiao);
		set_tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 提交客服联系方式
				 */
				phone = set_phone.getText().toString();
				qq = set_qq.getText().toString();
				// The map is built before validation, so it is filled even when the input is then
				// rejected.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(mContext));
				params.put("shopServicePhone", phone);
				params.put("shopQQ", qq);
				if (!phone.equals("") && !qq.equals("") && phone != null
						&& qq != null) {
					// 手机号格式检查
					boolean isOK = GzwUtils.isMobileNum(phone);
					// A malformed phone stops the submit before any dialog or thread is created.
					if (isOK) {
						// 提交店铺客服信息
						final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
								mContext);
						dialog.setMessage("正在提交中···");
						dialog.show();
						Thread thread = new Thread() {

							@Override
							public void run() {
								// Runs on the worker thread and sends the parameters as UTF-8. The
								// reply is treated as a server answer only when it starts with
								// "{". Anything else is reported as a network failure.
								String msg_data = GzwHttpUtils
										.submitPostData(
												"https://www.store.example/weshop/index.php?g=AppInterface&m=retail&a=submitRetailInfo",
												params, "utf-8");
								Log.i("msg_data",msg_data);
								// Gives this worker thread a Looper so the Toast calls below can
								// be made from it.
								Looper.prepare();
								if (msg_data.startsWith("{")) {
									dialog.dismiss();
									List<Map<String, Object>> data = GzwParse
											.parse(msg_data);
									// The first parsed entry carries an Integer "result" and a
									// String "msg".
									int result = (Integer) data.get(0).get(
											"result");
									String msg = (String) data.get(0).get("msg");
									Log.i("msg", msg);
									Log.i("result", String.valueOf(result));
									// When result is 1 the message is shown and the screen closes.
									// Any other result shows the message and keeps the form open
									// so it can be corrected.
									if (result == 1) {
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
										finish();
									} else {
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									dialog.dismiss();
									// 网络连接失败
									Toast.makeText(mContext, "请检查网络连接···",
											Toast.LENGTH_SHORT).show();
								}
								GzwUtils.quitLooperLater();
								// Looper.loop() blocks this thread until its looper is quit.
								Looper.loop();
							}
						};
						thread.start();
					} else {
						Toast.makeText(mContext, "手机号码格式不正确",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "您可能忘记输入某一项",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
