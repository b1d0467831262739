/*
 * Blank screen with only a title bar, which many screens subclass. It also holds a nested
 * agreement screen that posts the shop's form fields with assure set.
 */
package com.example.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.entity.MapOrderSer;
import com.example.tool.SharedPreferencesUtil;
import com.example.utils.AUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 建设中的界面：只有标题栏；尚未做出的界面都是它
 */
public class RuntBuildingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		setTitleBar(100);
	}

	/**
	 * 担保交易协议：同意后以 data[assure]=2 保存店铺（params 为店铺的提交参数，为 null 时不保存），返回 result=true；flag 为已同意
	 */
	public static class RuntAgreementAcitivity extends BaseActivity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_agreement);
			setTitleBar(100);
			Button agree = (Button) findViewById(R.id.agree_btn);
			// When flag is true, the button is disabled, so a shop that already agreed cannot post
			// again.
			if (getIntent().getBooleanExtra("flag", false)) {
				agree.setEnabled(false);
				agree.setText("已同意");
			}
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The params extra must be a MapOrderSer; if the extra is missing, getMap is
					// called on null and throws.
					Map<String, String> params = ((MapOrderSer) getIntent().getSerializableExtra("params")).getMap();
					if (params == null) { // 店铺信息未通过检查（已提示），同 updateInfo 一样不保存
						return;
					}
					params.put("data[assure]", "2");
					AUtils.post("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=Shop&a=updateShopInfo",
							params, new AUtils.Callback() {
								@Override
								public void response(String url, byte[] data) {
									try {
										JSONObject obj = new JSONObject(new String(data, "utf-8"));
										// Result "1" means the save succeeded: the local state
										// becomes "2" and the caller gets RESULT_OK with
										// result=true. Any other result shows the server's msg
										// instead.
										if (obj.getString("result").equals("1")) {
											// mContext is this screen here, since onResume points
											// it at the screen in front.
											SharedPreferencesUtil.writeState("2", mContext);
											setResult(RESULT_OK, new Intent().putExtra("result", true));
											finish();
										} else {
											Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_SHORT).show();
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										// A reply that is not JSON, or one that lacks result or
										// msg, is reported as a network problem.
										Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public boolean isCanncel(String url) {
									return false;
								}
							});
				}
			});
		}
	}
}
