/*
 * Tapping the button asks the shop server for a prepaid order and passes the returned signed
 * fields to the WeChat SDK as a PayReq. The request posts the user's token and the "type" extra.
 * The reply is parsed as JSON nested two levels deep under "data". If the innermost object has no
 * "retcode", it is copied field by field into the request and sent; otherwise a toast shows the
 * server message.
 */
package com.example.mystore;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.utils.AUtils;
import com.example.utils.GzwUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWeChatActivity extends BaseActivity {
	private IWXAPI api;//创建支付意图api
	private Button appay_btn;//创建支付按钮
	private String url;//提交订单链接
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_wechat_layout);
		setTitleBar(100);
		final String type_id = getIntent().getStringExtra("type");
		
		appay_btn = (Button) findViewById(R.id.appay_btn);
		appay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 把用到的参数传给服务器
				
				api = WXAPIFactory.createWXAPI(PayWeChatActivity.this, "YOUR_WECHAT_APP_ID");
				// Registration with the app id comes before sendReq, and both are redone on every
				// tap.
				api.registerApp("YOUR_WECHAT_APP_ID");//注册应用
				//提交订单链接
				url = "https://www.shop.example/weshop/index.php?s=/AppInterface/Supply/pay_wechat";
				Toast.makeText(PayWeChatActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
	            try{	                
	            	Map<String,String> params = new HashMap<String, String>();
					params.put("token", GzwUtils.getToken(mContext));
					params.put("type", type_id);
	                AUtils.post(url, params, new AUtils.Callback() {
	                				                	
						@Override
						public void response(String url, byte[] bt) {
							try {
								// The payment fields sit under data.data. getString also works
								// when a level is a nested object rather than a string holding
								// JSON, because it returns the value's text.
								String data = new String(bt,"utf-8");//将提交返回的bt数据转换为utf-8，赋于data
								if (data != null && data.length() > 0)//判断返回数据是否为空
								{
									JSONObject json = new JSONObject(data);//将字符串data创建为json对象
									String info = json.getString("data");//返回data字段
									JSONObject jsons = new JSONObject(info);
									String xData = jsons.getString("data");//返回data字段下data
									JSONObject xDatas = new JSONObject(xData);//将data创建一个json
									//判断xDatas对象是否存在retcode接口错误信息
									if (xDatas != null && !xDatas.has("retcode"))//判断json中是否存在一个retcode对象
									{
										PayReq req = new PayReq();
										req.sign = xDatas.getString("sign");//sign
		                                req.timeStamp = xDatas.getString("timestamp");//时间戳
		                                req.packageValue = xDatas.getString("package");//package
		                                req.nonceStr = xDatas.getString("noncestr");//随机字符串
		                                req.partnerId = xDatas.getString("partnerid");//商户号
		                                req.appId = xDatas.getString("appid");//申请的app_id
		                                req.prepayId = xDatas.getString("prepayid");//支付流水id
		                                req.extData = "app data";
		                                api.sendReq(req);
	                                }else{
	                                	// Reads "retmsg" from the top-level response object. If
	                                	// that key is missing, getString throws and the
	                                	// JSONException branch below runs without a toast.
	                                	Toast.makeText(PayWeChatActivity.this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			                    	}
								}else
								{
									Log.d("PAY_GET", "服务器请求错误");
									Toast.makeText(PayWeChatActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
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
					Toast.makeText(PayWeChatActivity.this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
	            }
			}});
	}
	
}
