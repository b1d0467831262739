/*
 * Lets the user type a password twice, then posts it with the phone number to one of three server
 * endpoints. onCreate picks the endpoint from the "tag" extra: "income", "forget", or registration
 * for anything else. onCreate must run before ok, because url and tag are set there and both the
 * ok click and the response callback in register read them. ok checks the two entries and builds
 * the form map, and register posts it. When the server returns "1", the same tag decides whether
 * to open the login screen, just close, or log in with the new password.
 */
package com.example.mystore;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.utils.AUtils;
import com.example.utils.GzwUtils;
import com.example.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginPwdActivity extends BaseActivity {

	@ViewInject(R.id.tel)
	private EditText tel;

	@ViewInject(R.id.tel_again)
	private EditText tel_again;

	@ViewInject(R.id.title_name)
	private TextView title_name;

	@ViewInject(R.id.lock_logo)
	private TextView lock_logo;

	@ViewInject(R.id.back)
	private TextView back;

	@ViewInject(R.id.lock_logo2)
	private TextView lock_logo2;

	@ViewInject(R.id.ok)
	private Button ok;

	private Typeface iconfont;

	private String shop_phone;

	private String tag;

	private Map<String, String> params;

	private String pwd;

	private String pwd2;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_login_pwd);
		ViewUtils.inject(this);

		// The icon font turns the glyph text in back and both lock views into icons; it is applied
		// after inject, which fills these fields.
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

		back.setTypeface(iconfont);
		lock_logo.setTypeface(iconfont);
		lock_logo2.setTypeface(iconfont);

		// shop_phone comes from the caller and is sent unchanged in every request from this
		// screen.
		shop_phone = getIntent().getStringExtra("shop_phone");

		tag = getIntent().getStringExtra("tag");

		// The tag sets the title, button text and endpoint; any other value keeps the layout's own
		// title and button text and uses the registration endpoint.
		if (tag.equals("income")) {
			title_name.setText("重新输入密码");
			url = "https://www.api.shop.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";
			ok.setText("完成");
		} else if (tag.equals("forget")) {
			title_name.setText("输入新密码");
			url = "https://www.api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
			ok.setText("修改完成");
		} else {
			url = "https://www.api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
		}
	}

	@OnClick(R.id.ok)
	public void ok(View v) {
		pwd = tel.getText().toString();
		pwd2 = tel_again.getText().toString();
		// Both entries must have at least six characters before equality is checked, e.g. "12345"
		// and "123456" fail here with the length toast.
		if (pwd.length() >= 6 && pwd2.length() >= 6) {
			if (pwd.equals(pwd2)) {
				params = new HashMap<String, String>();
				params.put("shop_phone", shop_phone);
				params.put("shop_pass", pwd);
				// shop_mark and submit2 are fixed form values sent for every tag.
				params.put("shop_mark", "0");
				params.put("submit2", "1");
				register(params);
			} else {
				ToastUtils.show(getApplicationContext(), "您两次输入的密码不一致!");
			}
		} else {
			ToastUtils.show(getApplicationContext(), "密码不能小于六位数");
		}

	}

	@OnClick(R.id.back_layout)
	public void back_layout(View v) {
		finish();
	}

	/**
	 * Posts params to the url chosen in onCreate; the callback acts on the server's "result"
	 * field, and any value but "1" shows the server's "msg" text instead.
	 */
	public void register(Map<String, String> params) {
		AUtils.post(url, params, new AUtils.Callback() {

			@Override
			public void response(String url, byte[] data) {
				String json;
				try {
					json = new String(data, "utf-8");
					JSONObject obj = new JSONObject(json);
					if (obj.getString("result").equals("1")) {
						if (tag.equals("forget")) {
							ToastUtils.show(getApplicationContext(), "设置成功");
							Intent intent = new Intent();
							intent.setClass(SetLoginPwdActivity.this, GzwLoginActivity.class);
							startActivity(intent);
							finish();
						} else if (tag.equals("income")) {
							ToastUtils.show(getApplicationContext(), "设置成功");
							finish();
						} else {
							ToastUtils.show(getApplicationContext(), "设置成功");
							// For registration, success is followed by a login with the same phone
							// and the pwd captured in ok, using the data[...] field names that
							// SplashActivity also sends in its login request.
							Map<String, String> params = new HashMap<>();
							params.put("data[shop_phone]", shop_phone);
							params.put("data[shop_pass]", pwd);
							params.put("submit", "1");
							GzwUtils.login(params, SetLoginPwdActivity.this, pwd, 1);

							finish();
						}
					} else {
						ToastUtils.show(getApplicationContext(), obj.getString("msg"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(getApplicationContext(), "请检查网络连接···");
				}
			}

			@Override
			public boolean isCanncel(String url) {
				return false;
			}
		});
	}

}
