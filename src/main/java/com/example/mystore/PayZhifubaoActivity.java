/*
 * Starts an Alipay payment as soon as the screen opens. It posts the token and the "type" extra to
 * the pay endpoint, takes the order string from the nested "data" field, and runs PayTask.pay on a
 * background thread. After pay returns, that thread calls the check_recharge API and posts the
 * resulting map to the handler, which reads "result" and shows a dialog whose button leads to
 * MainActivity or GzwExtensionActivity. The SDK_AUTH_FLAG case reports authorization results
 * through an AuthResult.
 */
package com.example.mystore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.base.BaseActivity;
import com.example.dialog.CommonDialog;
import com.example.mystore.zhifubao.AuthResult;
import com.example.tool.RuntHTTPApi;
import com.example.utils.AUtils;
import com.example.utils.GzwUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//支付宝支付Activity
public class PayZhifubaoActivity extends BaseActivity {
	private String url;//提交订单链接
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	
	/**
	 * Public and static, so every instance shares it and it outlives this one. It is set just
	 * before the pay thread starts and read by that thread.
	 */
	public static String ALIPAY_JSON_DATA;//服务器返回值声明(支付宝支付用)
	/**
	 * Set by the handler from the check reply and read later by the dialog click listener.
	 */
	private int mResult;
	
	private static final String PAY_OK = "1";
	
	private static final String PAY_FAILED = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity_zhifubao);
		setTitleBar(100);
		
		final String type_id = getIntent().getStringExtra("type");
		
		
		//异步处理结果
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		params.put("type", type_id);
		// Created in onCreate on the main thread and kept final so the worker thread can post
		// results back to it.
		final Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 支付宝支付
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					Map<String, Object> map_dl = (Map<String, Object>) msg.obj;
					if (map_dl != null) {
					// "result" must be present and parse as an int, or this throws. A value of 1
					// shows the success dialog, 0 shows the failure dialog, and any other value
					// shows nothing.
					mResult = Integer.parseInt(map_dl.get("result").toString());
					String msg_dl = (String)map_dl.get("msg");
						if (mResult == 1) {
							showDiaLog("支付成功\r\n \t 请等待审核");
						}else if(mResult == 0){
							showDiaLog("支付失败\r\n \t 请再次申请");						
						}
					}else {
						Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
					}
				}
					break;
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();
					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						Toast.makeText(PayZhifubaoActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他状态值则为授权失败
						Toast.makeText(PayZhifubaoActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
								Toast.LENGTH_SHORT).show();

					}
					break;
				}
				default:
					break;
				}
			};
		};
		//提交订单链接
		url = "https://www.shop.example/weshop/index.php/AppInterface/Supply/pay_api";
        try{	                
        	Map<String,String> params2 = new HashMap<String, String>();
			params2.put("token", GzwUtils.getToken(mContext));
			params2.put("type", type_id);
            AUtils.post(url, params2, new AUtils.Callback() {             	
				@Override
				public void response(String url, byte[] bt) {					
					try {
						String data = new String(bt,"utf-8");//将提交返回的bt数据转换为utf-8，赋于data
						if (data != null && data.length() > 0)//判断返回数据是否为空
						{
							JSONObject json = new JSONObject(data);//将字符串data创建为json对象
							String info = json.getString("data");//返回data字段
							JSONObject jsons = new JSONObject(info);
							//判断jsons对象是否存在retcode接口错误信息
							if (jsons != null && !jsons.has("retcode"))
							{
								// Stored in the static field so the worker thread started below
								// can read it.
								ALIPAY_JSON_DATA = jsons.getString("data");
								// 调用支付宝支付
								new Thread()
								{
									public void run() {
										super.run();
										PayTask alipay = new PayTask(PayZhifubaoActivity.this);
										// PayTask.pay blocks until the payment flow ends, so it
										// runs on this worker thread instead of the main thread.
										String result = alipay.pay(ALIPAY_JSON_DATA, true);
										
										Message msg = mHandler.obtainMessage();
										msg.what = SDK_PAY_FLAG;
										// The check_recharge request runs on the worker thread
										// after pay returns. The handler then moves its map to the
										// main thread for display.
										msg.obj = RuntHTTPApi.toReApi("g=AppInterface&m=Supply&a=check_recharge", params);
										mHandler.sendMessage(msg);
									};
								}.start();
							}else{
								Log.d("PAY_GET", "返回错误" + jsons.getString("retmsg"));
								Toast.makeText(PayZhifubaoActivity.this, "返回错误" + jsons.getString("retmsg"), Toast.LENGTH_SHORT).show();
							}
						}else
						{
							Log.d("PAY_GET", "服务器请求错误");
							Toast.makeText(PayZhifubaoActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}catch (JSONException e) {
						// Duration 1 is Toast.LENGTH_LONG.
						Toast.makeText(getApplicationContext(), "JSON解析异常", 1).show();
						e.printStackTrace();
					}
				}
				@Override
				public boolean isCanncel(String url) {
					return false;
				}
			});
        }catch(Exception e){
        	Log.e("PAY_GET", "异常："+e.getMessage());
			Toast.makeText(PayZhifubaoActivity.this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
	}
	/**
	   * 通用的弹窗(外部通过接口回调,来进行监听按钮点击事件)
	   * @param msg
	   */
	private void showDiaLog(String msg) {
		CommonDialog dia = new CommonDialog(PayZhifubaoActivity.this);
		dia.setMessage(msg)
			.setTextSize(getResources().getDimension(R.dimen.dialog_text_size))
			.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//确定按钮监听
					if (mResult == 1 && which == -1) {
						startMainActivity();
					}else {
						startGzwExtensionActivity();
					}
				}
			}).show();
    }
	/**
	 * 主界面跳转
	 */
	private void startMainActivity() {
		Intent intent = new Intent(PayZhifubaoActivity.this, MainActivity.class);
		startActivity(intent);
	}
    /**
	 * 更多扩展界面跳转
	 */
	private void startGzwExtensionActivity() {
		Intent intent = new Intent(PayZhifubaoActivity.this, GzwExtensionActivity.class);
		startActivity(intent);
	}
	
}
