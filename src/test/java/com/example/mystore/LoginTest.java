/*
 * Robolectric tests of login, registration by SMS code, password recovery and withdrawal password
 * reset, run against the server from ShopTestCase. verify drives the shared code screen: it asks
 * for a code, waits until the server holds one for the typed phone, enters it and opens the
 * password screen. Tests check a toast for each refusal, and on success the stored preferences,
 * the started screen and the password the server keeps.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends ShopTestCase {

	/**
	 * The code screen treats this phone as having no account.
	 */
	private static final String NEW_PHONE = "13912345678";

	private GzwLoginActivity loginScreen() {
		// setupActivity creates, starts and resumes the screen, so it is ready for clicks.
		return Robolectric.setupActivity(GzwLoginActivity.class);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static Intent codeScreen(String tag) {
		return new Intent(RuntimeEnvironment.getApplication(), GzwRegisterActivity.class).putExtra("tag", tag);
	}

	/** Asks for a code for the phone shown, types the server's code and goes on to the password screen. */
	private SetLoginPwdActivity verify(final GzwRegisterActivity reg) {
		click(reg, R.id.getcode);
		await(new Condition() {
			public boolean met() {
				// The wait ends once the server holds a code for the number shown in the tel
				// field.
				return server.smsCode(text(reg, R.id.tel)) != null;
			}
		});
		type(reg, R.id.code, server.smsCode(text(reg, R.id.tel)));
		click(reg, R.id.next);
		return open(awaitStarted(SetLoginPwdActivity.class));
	}

	private static void setPasswords(SetLoginPwdActivity set, String pwd, String again) {
		type(set, R.id.tel, pwd);
		type(set, R.id.tel_again, again);
		click(set, R.id.ok);
	}

	@Test
	public void loginFillsPreferencesAndOpensMain() {
		loginToMain();
		assertEquals(PHONE, prefs().getString("username", ""));
		assertEquals(PASSWORD, prefs().getString("password", ""));
		assertTrue(prefs().getBoolean("isLogin", false));
		assertFalse(prefs().getString("token", "").isEmpty());
		assertEquals("1", prefs().getString("his_shop_root", ""));
		assertEquals(PHONE, prefs().getString("phone", ""));
	}

	@Test
	public void loginRefusesEmptyFieldBadNumberAndWrongPassword() {
		GzwLoginActivity login = loginScreen();
		click(login, R.id.loginLayout);
		awaitToast("用户名或密码不能为空");
		// Eleven digits that the screen rejects as a phone format.
		type(login, R.id.username, "12345678901");
		type(login, R.id.password, PASSWORD);
		click(login, R.id.loginLayout);
		awaitToast("手机格式不正确，请重新输入");
		type(login, R.id.username, PHONE);
		type(login, R.id.password, "wrong1");
		click(login, R.id.loginLayout);
		awaitToast("密码错误");
		// Pointing shop.server at local port 1 makes the request fail. The test expects the
		// network toast, no started screen and isLogin still false.
		System.setProperty("shop.server", "http://127.0.0.1:1");
		click(login, R.id.loginLayout);
		awaitToast("请检查网络连接···");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(prefs().getBoolean("isLogin", false));
	}

	@Test
	public void registerThroughCodeAndPasswordLogsIn() {
		GzwLoginActivity login = loginScreen();
		click(login, R.id.register_tv);
		GzwRegisterActivity reg = open(awaitStarted(GzwRegisterActivity.class));
		assertEquals("注册", text(reg, R.id.title_name));
		type(reg, R.id.tel, NEW_PHONE);
		SetLoginPwdActivity set = verify(reg);
		// The code button stays disabled and still shows 60 seconds.
		assertFalse(reg.findViewById(R.id.getcode).isEnabled());
		assertEquals("60秒后重新获取", text(reg, R.id.getcode));
		setPasswords(set, "abcdef", "abcdeg");
		awaitToast("您两次输入的密码不一致!");
		setPasswords(set, "abcdef", "abcdef");
		awaitStarted(MainActivity.class);
		// The server keeps the new account's password as shop_pass, and the phone is saved as the
		// username.
		assertEquals("abcdef", server.account(NEW_PHONE).get("shop_pass"));
		assertEquals(NEW_PHONE, prefs().getString("username", ""));
	}

	@Test
	public void codeScreenRefusals() {
		GzwRegisterActivity reg = open(codeScreen("register"));
		type(reg, R.id.tel, "1381234");
		click(reg, R.id.getcode);
		awaitToast("请输入正确的手机号码!");
		type(reg, R.id.tel, PHONE);
		click(reg, R.id.getcode);
		// PHONE already has an account, so no code is sent.
		awaitToast("账户已存在!");
		assertNull(server.smsCode(PHONE));
		click(reg, R.id.next);
		awaitToast("请检查您的输入是否有误!");
		type(reg, R.id.tel, NEW_PHONE);
		type(reg, R.id.code, "000000");
		click(reg, R.id.next);
		awaitToast("验证码错误");
		// The agreement box starts ticked: clicking it unticks it, disables next and shows the
		// agreement toast.
		click(reg, R.id.cb_readAgree);
		assertFalse(reg.findViewById(R.id.next).isEnabled());
		awaitToast("请同意《用户协议》");

		GzwRegisterActivity forget = open(codeScreen("forget"));
		type(forget, R.id.tel, NEW_PHONE);
		click(forget, R.id.getcode);
		awaitToast("该账户不存在!");
		assertNull(server.smsCode(NEW_PHONE));
		// With no active network, the screen refuses before making any request.
		shadowOf((ConnectivityManager) forget.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(forget, R.id.getcode);
		awaitToast("网络不可用，请检查网络连接");
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		GzwLoginActivity login = loginScreen();
		click(login, R.id.forget_tv);
		GzwRegisterActivity reg = open(awaitStarted(GzwRegisterActivity.class));
		assertEquals("找回密码", text(reg, R.id.title_name));
		type(reg, R.id.tel, PHONE);
		SetLoginPwdActivity set = verify(reg);
		assertEquals("输入新密码", text(set, R.id.title_name));
		setPasswords(set, "newpass", "newpass");
		awaitToast("设置成功");
		GzwLoginActivity again = open(awaitStarted(GzwLoginActivity.class));
		type(again, R.id.username, PHONE);
		type(again, R.id.password, "newpass");
		click(again, R.id.loginLayout);
		awaitStarted(MainActivity.class);
	}

	@Test
	public void withdrawalPasswordIsFoundForTheLoggedInPhone() {
		MyIncomeActivity income = click(menuItem(loginToMain(), 2), MyIncomeActivity.class);
		GzwRegisterActivity reg = click(income, R.id.income_find_pwd, GzwRegisterActivity.class);
		assertEquals("找回提现密码", text(reg, R.id.title_name));
		// Opened from the income screen, the code screen fills in the logged-in phone and locks
		// the field.
		assertEquals(PHONE, text(reg, R.id.tel));
		assertFalse(reg.findViewById(R.id.tel).isEnabled());
		SetLoginPwdActivity set = verify(reg);
		assertEquals("重新输入密码", text(set, R.id.title_name));
		setPasswords(set, "112233", "112233");
		awaitToast("设置成功");
		// The password screen closes itself, and the server keeps the new value as bank_pass.
		assertTrue(set.isFinishing());
		assertEquals("112233", server.account(PHONE).get("bank_pass"));
	}
}
