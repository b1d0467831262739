/*
 * Exercises the static helpers of GzwUtils and the password screens that use them, against the
 * test server. It covers SMS code requests and their countdown, password reset, the withdrawal and
 * login password changes, bank info, supplier status routing, and small parsing helpers. The
 * helpers answer through toasts, started activities, finishing screens or server-side changes, so
 * each check waits on one of those rather than asserting at once. screen() gives a plain host
 * activity for helpers that only need an Activity.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.example.mystore.BossIntroductionActivity;
import com.example.mystore.GzwChangePwdActivity;
import com.example.mystore.GzwHomeSetActivity;
import com.example.mystore.GzwLoginActivity;
import com.example.mystore.MyIncomeActivity;
import com.example.mystore.R;
import com.example.mystore.RuntBuildingActivity;
import com.example.mystore.ShopTestCase;
import com.example.mystore.woshibossActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class GzwUtilsTest extends ShopTestCase {

	/**
	 * Prefix of the endpoint the reset test passes to setPort; the a= parameter appended to it
	 * picks the action.
	 */
	private static final String API = "https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=";

	private static Activity screen() {
		return Robolectric.setupActivity(RuntBuildingActivity.class);
	}

	/**
	 * Pairs up key and value arguments, so params("a", "1", "b", "2") gives {a=1, b=2}.
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	private static void awaitFinishing(final Activity a) {
		await(new Condition() {
			public boolean met() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void getCodeSendsTheSmsAndCountsDown() {
		Activity a = screen();
		Button b = new Button(a);
		// Empty and badly formed numbers are refused with a toast before any code is sent.
		GzwUtils.getCode("", a, b);
		awaitToast("手机号码不能为空");
		GzwUtils.getCode("23800138000", a, b);
		awaitToast("手机号码格式不正确，重新输入");
		GzwUtils.getCode(PHONE, a, b);
		await(new Condition() {
			public boolean met() {
				return server.smsCode(PHONE) != null;
			}
		});
		// The countdown moves one step per second of main-looper time: 60 right after sending, 59
		// a second later, and after 61 seconds in all the button is enabled again with new text.
		assertEquals("60秒后重新获取", b.getText().toString());
		assertFalse(b.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新获取", b.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取验证码", b.getText().toString());
		assertTrue(b.isEnabled());
	}

	@Test
	public void setPortChecksItsFieldsThenSetsThePassword() {
		Activity a = screen();
		String path = API + "Shop&a=findPasswd";
		// Each of these calls breaks one rule: an empty code, a 7-digit phone, a 5-character
		// password, and then two passwords that differ.
		GzwUtils.setPort(PHONE, "", "abcdef", "abcdef", null, a, path);
		awaitToast("您可能忘记输入某一项");
		GzwUtils.setPort("1380013", "1", "abcdef", "abcdef", null, a, path);
		awaitToast("手机格式不正确，请重新输入");
		GzwUtils.setPort(PHONE, "1", "abcde", "abcde", null, a, path);
		awaitToast("密码不能小于六位数");
		GzwUtils.setPort(PHONE, "1", "abcdef", "abcdeg", null, a, path);
		awaitToast("两次密码输入不同，请重新输入");
		// A real code is requested first, because the params carry the code the server sent.
		GzwUtils.getCode(PHONE, a, new Button(a));
		await(new Condition() {
			public boolean met() {
				return server.smsCode(PHONE) != null;
			}
		});
		String code = server.smsCode(PHONE);
		GzwUtils.setPort(PHONE, code, "abcdef", "abcdef",
				params("shop_phone", PHONE, "code", code, "shop_pass", "abcdef"), a, path);
		// Success finishes the host screen, shows a toast and starts the login screen.
		awaitFinishing(a);
		assertTrue(ShadowToast.showedToast("设置成功"));
		awaitStarted(GzwLoginActivity.class);
		assertEquals("abcdef", server.account(PHONE).get("shop_pass"));
	}

	/** Types the three passwords on the change-password screen and taps 确定. */
	private static void change(Activity a, String old, String pwd, String again) {
		type(a, R.id.change_old_pwd, old);
		type(a, R.id.change_new_pwd, pwd);
		type(a, R.id.change_new_pwd_again, again);
		a.findViewById(R.id.change_ok).performClick();
	}

	@Test
	public void withdrawalPasswordChangeClosesTheOldIncomeScreen() {
		MyIncomeActivity old = click(menuItem(loginToMain(), 2), MyIncomeActivity.class);
		Activity a = click(old, R.id.income_change_pwd, GzwChangePwdActivity.class);
		assertEquals("修改提现密码", text(a, R.id.title_txt));
		change(a, "", "abcdef", "abcdef");
		awaitToast("您可能忘记输入某一项");
		change(a, "654321", "abcde", "abcde");
		awaitToast("密码不能小于六位数");
		change(a, "654321", "abcdef", "abcdeg");
		awaitToast("两次密码输入不同，请重新输入");
		change(a, "111111", "abcdef", "abcdef");
		awaitToast("原密码错误");
		change(a, "654321", "abcdef", "abcdef");
		awaitFinishing(a);
		MyIncomeActivity fresh = open(awaitStarted(MyIncomeActivity.class));
		awaitFinishing(old);
		assertFalse(fresh.isFinishing());
		assertEquals("abcdef", server.account(PHONE).get("bank_pass"));
	}

	@Test
	public void loginPasswordChangeLogsOut() {
		GzwHomeSetActivity set = click(loginToMain(), R.id.set_icon, GzwHomeSetActivity.class);
		Activity a = click(set, R.id.set_change_pwd, GzwChangePwdActivity.class);
		change(a, PASSWORD, "abcdef", "abcdef");
		awaitFinishing(a);
		assertTrue(set.isFinishing());
		assertTrue(ShadowToast.showedToast("修改成功"));
		awaitStarted(GzwLoginActivity.class);
		// The default x tells a cleared value apart from a missing key.
		assertEquals("", prefs().getString("password", "x"));
		assertEquals("abcdef", server.account(PHONE).get("shop_pass"));
	}

	@Test
	public void getBankInforAsksForALoginFirst() {
		Activity a = screen();
		TextView total = new TextView(a);
		GzwUtils.getBankInfor(a, total, new TextView(a), new TextView(a), new TextView(a));
		awaitToast("请先登录");
		assertEquals("", total.getText().toString());
	}

	@Test
	public void isSupplierGoesByStatus() {
		Activity a = screen();
		GzwUtils.isSupplier(a, "1");
		awaitToast("请先登录");
		loginToMain();
		server.account(PHONE).put("status", "1");
		GzwUtils.isSupplier(a, "1");
		assertEquals("2", awaitStarted(BossIntroductionActivity.class).getStringExtra("pay_failed"));
		server.account(PHONE).put("status", "2");
		GzwUtils.isSupplier(a, "1");
		assertEquals("我是老板", awaitStarted(woshibossActivity.class).getStringExtra("title"));
		server.account(PHONE).put("status", "3");
		GzwUtils.isSupplier(a, "1");
		awaitToast("您已提交申请资料\r\n请选择支付方式");
		assertEquals("1", awaitStarted(BossIntroductionActivity.class).getStringExtra("pay_failed"));
		server.account(PHONE).put("status", "4");
		GzwUtils.isSupplier(a, "1");
		awaitToast("您已提交申请供应商资料，审核中···");
	}

	@Test
	public void smallHelpers() {
		// commit writes the preference at once, so getToken can read it on the next line.
		prefs().edit().putString("token", "t1").commit();
		assertEquals("t1", GzwUtils.getToken(RuntimeEnvironment.getApplication()));
		assertTrue(GzwUtils.isMobileNum("17012345678"));
		// An 11-digit 170 number passes, while a 120 number and a 10-digit number fail.
		assertFalse(GzwUtils.isMobileNum("12012345678"));
		assertFalse(GzwUtils.isMobileNum("1381234567"));
		// Everything before the first brace is dropped, here a byte order mark and junk.
		assertEquals("{\"a\":1}", GzwUtils.subString("\ufeffjunk{\"a\":1}"));
		assertEquals("2024-06-13", GzwUtils.getDateToString("1718280000"));
		// A non-numeric argument gives an empty string rather than throwing.
		assertEquals("", GzwUtils.getDateToString("x"));
	}
}
