/*
 * Lets the user submit a shop name for import: the title extra in the launching intent picks one
 * of two input sections, shows it and hides the other, and wires the single button to read that
 * section's text. On click, a non-empty entry is posted with the stored token and a type code, "1"
 * for the first title and "0" for the second, and the JSON reply is turned into a toast. When the
 * title matches neither label, both sections keep their layout visibility and the button gets no
 * listener, so tapping it does nothing.
 */
package com.example.mystore;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.base.BaseActivity;
import com.example.utils.AUtils;
import com.example.utils.GzwUtils;
import com.example.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportStoreAddressActivity extends BaseActivity {

	private LinearLayout ll_import_store_address_taobao,ll_import_store_address_tmall;
	private EditText et_store_address_taobao,et_store_address_tmall;
	private Button btn_import_store;
	
	/**
	 * Hold the text read on the latest click; each click overwrites the value before the request
	 * is built.
	 */
	private String importTaobao,importTmall;
	/**
	 * Endpoint shared by both branches; only the type parameter tells the server which source the
	 * name belongs to.
	 */
	private String mUrl="https://www.shop-server.example/weshop/index.php?s=/AppInterface/ShopCollect/collectGoods/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_store_address);
		
		setTitleBar(100);

		String titleName = getIntent().getStringExtra("title");

		ll_import_store_address_taobao = (LinearLayout) findViewById(R.id.ll_import_store_address_taobao);
		ll_import_store_address_tmall = (LinearLayout) findViewById(R.id.ll_import_store_address_tmall);
		
		et_store_address_taobao = (EditText) findViewById(R.id.et_store_address_taobao);
		et_store_address_tmall = (EditText) findViewById(R.id.et_store_address_tmall);
		
		btn_import_store = (Button) findViewById(R.id.btn_import_store);
		// The comparison is exact, so any other title, or a missing extra (null), falls through
		// both branches.
		if ("淘宝导入".equals(titleName)) {
			ll_import_store_address_taobao.setVisibility(View.VISIBLE);
			ll_import_store_address_tmall.setVisibility(View.GONE);
            //设置单击事件
			btn_import_store.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					importTaobao = et_store_address_taobao.getText().toString();
					// An empty field sends nothing and gives no feedback.
					if(importTaobao != null && !"".equals(importTaobao))
					{
						try {
							Map<String, String> params = new HashMap<String, String>();
							params.put("token", GzwUtils.getToken(mContext));
							params.put("shop_name", importTaobao);
							// Type "1" marks this branch; the other branch sends "0" with
							// otherwise identical parameters.
							params.put("type", "1");
							AUtils.post(mUrl, params, new AUtils.Callback() {
								
								@Override
								public void response(String url, byte[] bytes) {
									try {
										String jsonData = new String(bytes, "utf-8");
										// An empty reply body produces no toast at all.
										if (null!=jsonData && jsonData.length()>0) {
											JSONObject jsonObject=new JSONObject(jsonData);
											// A reply carrying retcode is treated as a failure and
											// its retmsg is shown; any other reply must carry msg,
											// and a missing retmsg or msg key raises
											// JSONException, which the catch below reports in a
											// toast.
											if(null==jsonObject || jsonObject.has("retcode")){
												ToastUtils.show(mContext, "返回错误"+jsonObject.getString("retmsg"));
												return;
											}else{
												String msg = jsonObject.getString("msg");
												ToastUtils.show(mContext, ""+msg);
												
												
											}
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										ToastUtils.show(getApplicationContext(),"JSON解析异常"+e);
										e.printStackTrace();
									}
								}
								
								@Override
								public boolean isCanncel(String url) {
									// Returns false for every URL, whatever the request.
									return false;
								}
							});
						} catch (Exception e) {
							// Catches failures while building or sending the request, such as from
							// the token lookup, logs them and shows a generic apology toast.
							Log.e("PAY_GET", "异常：" + e.getMessage());
							ToastUtils.show(mContext, "出现了点小问题～\r\n小的正在努力修复");
						}
					}
				}
			});
		} else if ("天猫导入".equals(titleName)) {
			ll_import_store_address_taobao.setVisibility(View.GONE);
			ll_import_store_address_tmall.setVisibility(View.VISIBLE);
			btn_import_store.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					importTmall = et_store_address_tmall.getText().toString();
					if(importTmall != null && !"".equals(importTmall))
					{
						try {
							Map<String, String> params = new HashMap<String, String>();
							params.put("token", GzwUtils.getToken(mContext));
							params.put("shop_name", importTmall);
							// Same flow as the first branch; only the visible section, the field
							// read and the type "0" differ.
							params.put("type", "0");
							AUtils.post(mUrl, params, new AUtils.Callback() {
								
								@Override
								public void response(String url, byte[] bytes) {
									try {
										String jsonData = new String(bytes, "utf-8");
										if (null!=jsonData && jsonData.length()>0) {
											JSONObject jsonObject=new JSONObject(jsonData);
											if(null==jsonObject || jsonObject.has("retcode")){
												ToastUtils.show(mContext, "返回错误"+jsonObject.getString("retmsg"));
												return;
											}else{
												String msg = jsonObject.getString("msg");
												ToastUtils.show(mContext, ""+msg);
												
											}
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										ToastUtils.show(getApplicationContext(),"JSON解析异常"+e);
										e.printStackTrace();
									}
								}
								
								@Override
								public boolean isCanncel(String url) {
									return false;
								}
							});
						} catch (Exception e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());
							ToastUtils.show(mContext, "出现了点小问题～\r\n小的正在努力修复");
						}
					}
				}
			});
		}
	}

}
