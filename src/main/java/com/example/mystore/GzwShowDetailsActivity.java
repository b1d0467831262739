/*
 * Shows the stored customer-service phone and QQ as soon as the screen opens. It posts the session
 * token to getRetailInfo on a worker thread while a progress dialog is shown. The reply is parsed
 * with GzwParse.showDisContectParse. On result 1 the two values are applied to the TextViews
 * through a Handler created with the activity.
 */
package com.example.mystore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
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
 * 查看客服联系方式
 */
public class GzwShowDetailsActivity extends BaseActivity {

	private TextView show_phone;
	private TextView show_qq;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there.
	 * The worker thread uses it to update the views.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_show_msg);
		setTitleBar(100);
		show_phone = (TextView) findViewById(R.id.show_phone);
		show_qq = (TextView) findViewById(R.id.show_qq);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
				mContext);
		dialog.setMessage("正在加载中···");
		dialog.show();
		Thread thread = new Thread() {

			@Override
			public void run() {
				String msg_data = GzwHttpUtils
						.submitPostData(
								"https://www.store.example/weshop/index.php?g=AppInterface&m=retail&a=getRetailInfo",
								params, "utf-8");
				Log.i("客服联系方式msg_data", msg_data);
				Looper.prepare();
				// A reply not starting with "{" is treated as a failed connection, and the dialog
				// is dismissed on both paths.
				if (msg_data.startsWith("{")) {
					dialog.dismiss();
					List<Map<String, Object>> data = GzwParse
							.showDisContectParse(msg_data);
					int result = (Integer) data.get(0).get("result");
					String msg = (String) data.get(0).get("msg");
					Log.i("msg", msg);
					Log.i("result", String.valueOf(result));

					if (result == 1) {
						/**
						 * 返回用户客服联系方式
						 */
						final String phone = (String) data.get(0).get("phone");
						final String qq = (String) data.get(0).get("qq");
						handler.post(new Runnable() {

							@Override
							public void run() {
								show_phone.setText(phone);
								show_qq.setText(qq);
							}
						});
					} else {
						// For a non-1 result the server's message is shown and the fields stay as
						// the layout sets them.
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					dialog.dismiss();
					//网络连接失败
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
					.show();
				}
				GzwUtils.quitLooperLater();
				// Looper.loop() blocks the worker thread until its looper is quit.
				Looper.loop();
			}
		};
		thread.start();

	}

}
