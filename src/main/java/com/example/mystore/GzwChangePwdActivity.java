/*
 * Password form that reads the old password and the new one, entered twice, when OK is tapped. It
 * passes them, with the token and a chosen endpoint, to GzwUtils.xiuGai, which checks and sends
 * them.
 */
package com.example.mystore;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.base.BaseActivity;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：从我的收入打开（tag 为 income）时修改提现密码，从设置打开时修改登录密码，由 GzwUtils.xiuGai 检查并提交
 */
public class GzwChangePwdActivity extends BaseActivity {

	private EditText old_pwd;
	private EditText new_pwd;
	private EditText new_pwd_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		setTitleBar(100);
		old_pwd = (EditText) findViewById(R.id.change_old_pwd);
		new_pwd = (EditText) findViewById(R.id.change_new_pwd);
		new_pwd_again = (EditText) findViewById(R.id.change_new_pwd_again);
		findViewById(R.id.change_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = old_pwd.getText().toString();
				String r_password = new_pwd.getText().toString();
				Map<String, String> params = new HashMap<String, String>();
				// params carries only the token and the old and first new password. The repeated
				// entry is never sent; it goes to xiuGai separately.
				params.put("token", GzwUtils.getToken(GzwChangePwdActivity.this));
				params.put("old_pass", password);
				params.put("new_pass", r_password);
				// MyIncomeActivity opens this screen with tag "income", which selects the income
				// endpoint. Any other value or no tag, as when opened from settings, selects the
				// shop endpoint.
				String path = "income".equals(getIntent().getStringExtra("tag"))
						? "https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd"
						: "https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd";
				// Fields are read at click time, so the text current when OK is tapped is what
				// gets checked.
				GzwUtils.xiuGai(password, r_password, new_pwd_again.getText().toString(), params,
						GzwChangePwdActivity.this, path);
			}
		});
	}
}
