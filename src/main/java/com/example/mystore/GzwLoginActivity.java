/*
 * Signs a shop account in by phone number and password, prefilling both fields from the "shared"
 * preferences and handing the checked values to GzwUtils.login. Fields marked with ViewInject are
 * bound by ViewUtils.inject after setContentView. The OnClick methods open GzwRegisterActivity,
 * either for sign-up or for password recovery, passing a title and a tag extra.
 */
package com.example.mystore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.tool.SharedPreferencesUtil;
import com.example.utils.ChangeTitleColor;
import com.example.utils.GzwUtils;
import com.example.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录
 * */
public class GzwLoginActivity extends BaseActivity {
	@ViewInject(R.id.username_icon)
	private TextView username_icon;
	@ViewInject(R.id.username)
	private TextView uname;
	@ViewInject(R.id.lock_icon)
	private TextView lock_icon;
	@ViewInject(R.id.password)
	private TextView pwd;
	@ViewInject(R.id.loginLayout)
	private RelativeLayout login;
	private Typeface iconfont;
	private BitmapUtils bitmapUtils;
	private String username;
	private String password;
	@ViewInject(R.id.img_head)
	private RoundImageView img_head;
	private SharedPreferences preferences;
	private String imgUrl;
	Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Must run after setContentView so the annotated fields can find their views; every
		// injected field used below depends on it.
		ViewUtils.inject(this);
		ChangeTitleColor.setActionBar(this);

		bitmapUtils = new BitmapUtils(this);

		// The icon font is loaded from assets and applied to the two icon TextViews next to the
		// input fields.
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		username_icon.setTypeface(iconfont);
		lock_icon.setTypeface(iconfont);

		preferences = getSharedPreferences("shared", MODE_PRIVATE);


		SharedPreferencesUtil.writeCheckUpdateState("0", getApplicationContext());
		// A missing key reads as an empty string, and an empty stored value leaves its field
		// untouched.
		String passwordStr = preferences.getString("password", "");
		final String usernamestr = preferences.getString("username", "");
		if (!usernamestr.equals("") && usernamestr != null) {
			uname.setText(usernamestr);
		}
		if (!passwordStr.equals("") && passwordStr != null) {
			pwd.setText(passwordStr);
		}

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = uname.getText().toString();
				password = pwd.getText().toString();
				// An empty username or password is rejected first; a non-empty username must also
				// pass GzwUtils.isMobileNum before any request is built.
				if (username != null && password != null && !username.equals("")
						&& !password.equals("")) {
					if (GzwUtils.isMobileNum(username)) {
						// A local map that shadows the params field. The keys use the data[...]
						// form plus submit=1, and the password is also passed separately to
						// GzwUtils.login along with the value 1.
						Map<String, String> params = new HashMap<String, String>();
						params.put("data[shop_phone]", username);
						params.put("data[shop_pass]", password);
						params.put("submit", "1");
						GzwUtils.login(params, GzwLoginActivity.this, password,
								1);
					} else {
						Toast.makeText(GzwLoginActivity.this, "手机格式不正确，请重新输入",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(GzwLoginActivity.this, "用户名或密码不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@OnClick(R.id.register_tv)
	public void register(View v) {
		Intent intent1 = new Intent(GzwLoginActivity.this,
				GzwRegisterActivity.class);
		intent1.putExtra("title", "注册");
		// Only the title and tag extras differ between this handler and the forget handler; both
		// open GzwRegisterActivity.
		intent1.putExtra("tag", "register");
		startActivity(intent1);
	}

	@OnClick(R.id.forget_tv)
	public void forget(View v) {
		Intent intent2 = new Intent(GzwLoginActivity.this,
				GzwRegisterActivity.class);
		intent2.putExtra("title", "找回密码");
		intent2.putExtra("tag", "forget");
		startActivity(intent2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
}
