/*
 * This screen serves three flows chosen by the "tag" intent extra: "register", "forget" (reset the
 * login password) and "income" (reset the withdrawal password). The get-code button checks the
 * network and the phone format, then checkUser posts the phone to the login_first endpoint. Its
 * reply decides whether GzwUtils.getCode is called to request a verification code. The next button
 * sends the phone and the code through checkCode to an endpoint picked by tag, and a result of "1"
 * opens SetLoginPwdActivity. The fields tag, params, url and flag are shared between the listeners
 * set up in onCreate and the two network callbacks.
 */
package com.example.mystore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.tool.ConnectionCheck;
import com.example.tool.SharedPreferencesUtil;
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

/**
 * 注册
 */
public class GzwRegisterActivity extends BaseActivity {
	private Button getcode;
	private EditText tel;
	private EditText code;
	private Button next;
	/**
	 * Read from the intent in onCreate and used by every later step: it sets the title, whether
	 * the phone field is editable and whether the agreement row shows. It also picks the checkCode
	 * endpoint and how the checkUser reply is handled.
	 */
	private String tag;

	/**
	 * Reassigned by checkCode from tag before each post.
	 */
	private String url;
	/**
	 * Set only in the checkUser reply: true when the server's "result" is "1". Each reply
	 * overwrites the previous value.
	 */
	private boolean flag = false;
	/**
	 * Replaced with a fresh map on each click before being passed to checkUser or checkCode.
	 */
	private Map<String, String> params;
	
	@ViewInject(R.id.cb_readAgree)
	private CheckBox cb_readAgree;
	@ViewInject(R.id.tv_UserProtocol)
	private TextView tv_UserProtocol;
	@ViewInject(R.id.title_name)
	private TextView tn;
	@ViewInject(R.id.phone_icon)
	private TextView phone_icon;
	@ViewInject(R.id.code_icon)
	private TextView code_icon;
	@ViewInject(R.id.back)
	private TextView back;
	@ViewInject(R.id.readAgree_layout)
	private LinearLayout readAgree_layout;
	private Typeface iconfont;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Declared final so the agreement listener below can capture it. Each agreement click
		// reuses this one Intent.
		final Intent intent = new Intent();
		// Fills the @ViewInject fields and binds @OnClick(R.id.back). It has to run before
		// phone_icon, tn and the other injected views are used below.
		ViewUtils.inject(this);
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		phone_icon.setTypeface(iconfont);
		code_icon.setTypeface(iconfont);
		// Used only by the "income" branch, which prefills the phone field from this stored value.
		String phone= SharedPreferencesUtil.readPhone(this);
		tag = getIntent().getStringExtra("tag");
		tel = (EditText) findViewById(R.id.tel);
		code = (EditText) findViewById(R.id.code);
		getcode = (Button) findViewById(R.id.getcode);
		 next = (Button) findViewById(R.id.next);
		// A tag other than these three leaves the title, the phone field and the agreement row as
		// the layout defines them.
		if (tag.equals("register")) {
			tn.setText("注册");
			tel.setEnabled(true);
			readAgree_layout.setVisibility(View.VISIBLE);
		} else if (tag.equals("income")) {
			tn.setText("找回提现密码");
			tel.setText(phone);
			// The phone field is locked in the income flow, so the code is requested for, and
			// checked against, the stored number.
			tel.setEnabled(false);
			readAgree_layout.setVisibility(View.GONE);
		}else if (tag.equals("forget")) {
			tn.setText("找回密码");
			tel.setEnabled(true);
			readAgree_layout.setVisibility(View.GONE);
		}
		
		// Starts checked, so next works without touching the box. The listener below toggles next
		// as the box changes.
		cb_readAgree.setChecked(true);
		getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network this listener does nothing further.
				if(ConnectionCheck.NetWorkStatus(mContext)){
					if (GzwUtils.isMobileNum(tel.getText().toString())) {
						params = new HashMap<String, String>();
						params.put("submit", "1");
						params.put("shop_phone", tel.getText().toString());
						/**
						 * 判断该账户是否存在或者被注册
						 */
						checkUser(params);
					} else {
						Toast.makeText(mContext, "请输入正确的手机号码!", Toast.LENGTH_SHORT)
								.show();
					}
				}
				
			}
		});
		cb_readAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb_readAgree.isChecked()) {
					cb_readAgree.setChecked(true);
					next.setEnabled(true);
				} else {
					next.setEnabled(false);
					Toast.makeText(getApplicationContext(), "请同意《用户协议》",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_UserProtocol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到用户协议界面
				intent.setClass(GzwRegisterActivity.this, GzwAgreementActivity.class);
				intent.putExtra("title", "《用户协议》");
				startActivity(intent);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only registration requires the agreement box. The other tags go straight to
				// validating the phone and the code.
				if ("register".equals(tag)) {
					// 跳转到设置登录密码界面
					if (cb_readAgree.isChecked()) {
						cb_readAgree.setChecked(true);
						next.setEnabled(true);
						// The phone is validated again because it can be edited after the code was
						// requested. An empty code is rejected with a toast.
						if (GzwUtils.isMobileNum(tel.getText().toString())
								&& !"".equals(code.getText().toString())
								&& code.getText().toString() != null) {
							// 验证验证码
							params = new HashMap<String, String>();
							params.put("shop_phone", tel.getText().toString());
							params.put("code", code.getText().toString());
							params.put("submit", "1");
							
							checkCode(params);
							next.setEnabled(true);
						} else {
							Toast.makeText(getApplicationContext(), "请检查您的输入是否有误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						next.setEnabled(false);
						Toast.makeText(getApplicationContext(), "请同意《用户协议》",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 跳转到设置下一步
					if (GzwUtils.isMobileNum(tel.getText().toString())
							&& !"".equals(code.getText().toString())
							&& code.getText().toString() != null) {
						// 验证验证码
						params = new HashMap<String, String>();
						params.put("shop_phone", tel.getText().toString());
						params.put("code", code.getText().toString());
						params.put("submit", "1");
						checkCode(params);
					} else {
						ToastUtils.show(getApplicationContext(), "请检查您的输入是否有误!");
					}
				}
			}
		});

	}

	@OnClick(R.id.back)
	public void back_layout(View v){
		// Hides the soft keyboard of the focused view before finishing, so it does not stay up
		// over the previous screen.
		View viewFocus = getCurrentFocus();
		if (viewFocus != null) {
			InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imManager.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
		}
		finish();	
	}
	/**
	 * 验证码效验接口
	 * @param params
	 */
	public void checkCode(Map<String, String> params) {
		String reg = "https://www.store.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
		String findPwd = "https://www.store.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
		String findIncomePwd = "https://www.store.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";//忘记提现密码接口
		// "forget" maps to findPasswd and "register" maps to register. Any other tag, which in
		// practice is "income", maps to findBankPasswd.
		if (tag.equals("forget")) {
			url = findPwd;
		} else if (tag.equals("register")) {
			url = reg;
		}else{
			url = findIncomePwd;
		}
		AUtils.post(url, params, new AUtils.Callback() {

			@Override
			public void response(String url, byte[] httpResult) {
				try {
					// The reply body is decoded as UTF-8 and parsed as a JSON object. The object
					// must have a string "result", and also "msg" when the check fails.
					String result = new String(httpResult, "utf-8");
					JSONObject obj = new JSONObject(result);
					// On success every tag, income included, goes to SetLoginPwdActivity. Phone
					// and tag are passed so that screen knows which flow it serves, and finish()
					// keeps back navigation from returning here.
					if (obj.getString("result").equals("1")) {
						Intent intent = new Intent();
						intent.setClass(GzwRegisterActivity.this, SetLoginPwdActivity.class);
						intent.putExtra("shop_phone",tel.getText().toString());
						intent.putExtra("tag", tag);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public boolean isCanncel(String url) {
				// Returns false for every url passed in.
				return false;
			}
		});
	}
	/**
	 * 判断该账户是否存在或者已被注册
	 * @param params
	 */
	private void checkUser(Map<String, String> params) {
		// The "1"/other reply of this endpoint is read as "account exists" / "account does not
		// exist" in the branch below.
		String url = "https://www.store.example/weshop/index.php?g=AppInterface&m=Shop&a=login_first";
		AUtils.post(url, params, new AUtils.Callback() {

			@Override
			public void response(String url, byte[] httpResult) {
				try {
					String result = new String(httpResult, "utf-8");
					JSONObject obj = new JSONObject(result);
					if (obj.getString("result").equals("1")) {
						flag = true;
					} else {
						flag = false;
					}
					// With flag true: "forget" requests a code and "register" toasts "account
					// exists". With flag false: "forget" toasts "account does not exist" and
					// "register" requests a code. "income" requests a code whatever the flag is.
					if (tag.equals("forget")) {
						// 已注册
						if (flag) {
							// The get-code button is handed to GzwUtils.getCode along with the
							// phone and this activity.
							GzwUtils.getCode(tel.getText().toString(),
									GzwRegisterActivity.this, getcode); // 获取验证码
						} else {
							Toast.makeText(mContext, "该账户不存在!", Toast.LENGTH_SHORT).show();
						}
					} else if(tag.equals("income")){
						GzwUtils.getCode(tel.getText().toString(),
								GzwRegisterActivity.this, getcode); // 获取验证码
					}	
					else {
						if (flag) {
							Toast.makeText(getApplicationContext(), "账户已存在!",
									Toast.LENGTH_SHORT).show();
						} else {
							GzwUtils.getCode(tel.getText().toString(),
									GzwRegisterActivity.this, getcode); // 获取验证码
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public boolean isCanncel(String url) {
				return false;
			}
		});
	}

	
}
