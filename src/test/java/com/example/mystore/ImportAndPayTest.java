/*
 * Robolectric tests of the shop import screens and the boss and partner payment screens. They
 * check titles, toasts, result dialogs, and what the server from ShopTestCase holds in its account
 * maps, which tests also edit between steps. Replies arrive asynchronously, so tests wait with
 * await, awaitToast and awaitStarted instead of checking at once.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.dialog.CommonDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class ImportAndPayTest extends ShopTestCase {

	/**
	 * The pay_failed extra takes the values "1" and "2" in these tests.
	 */
	private static Intent screen(Class<? extends Activity> cls, String payFailed) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("pay_failed", payFailed);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> imports() {
		// The cast assumes the account's "imports" entry is a list of field maps, one for each
		// import the server recorded.
		return (List<Map<String, Object>>) server.account(PHONE).get("imports");
	}

	@Test
	public void shopImportsATaobaoShopByName() {
		MainActivity main = loginToMain();
		Activity shop = click(menuItem(main, 7), RuntStoreDetailActivity.class);
		AKey2ImportActivity choose = click(shop, R.id.line_a_key_2_import, AKey2ImportActivity.class);
		assertEquals("选择导入", text(choose, R.id.title_txt));
		ImportStoreAddressActivity taobao = click(choose, R.id.rl_taobao_import, ImportStoreAddressActivity.class);
		assertEquals("淘宝导入", text(taobao, R.id.title_txt));
		assertEquals(View.GONE, taobao.findViewById(R.id.ll_import_store_address_tmall).getVisibility());
		// The count is taken before the empty click. The later check then proves that only the
		// real submission showed a toast.
		int toasts = ShadowToast.shownToastCount();
		taobao.findViewById(R.id.btn_import_store).performClick(); // empty: sends nothing
		type(taobao, R.id.et_store_address_taobao, "小王淘宝店");
		taobao.findViewById(R.id.btn_import_store).performClick();
		awaitToast("已提交淘宝店铺「小王淘宝店」的导入，共1个");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// An import sent from the et_store_address_taobao field has type "1"; the tmall test
		// expects "0".
		assertEquals("1", imports().get(0).get("type"));
	}

	@Test
	public void tmallImportSendsTheTmallType() {
		loginToMain();
		Activity choose = open(new Intent(RuntimeEnvironment.getApplication(), AKey2ImportActivity.class));
		ImportStoreAddressActivity tmall = click(choose, R.id.rl_tmall_import, ImportStoreAddressActivity.class);
		assertEquals("天猫导入", text(tmall, R.id.title_txt));
		assertEquals(View.GONE, tmall.findViewById(R.id.ll_import_store_address_taobao).getVisibility());
		type(tmall, R.id.et_store_address_tmall, "小王天猫店");
		tmall.findViewById(R.id.btn_import_store).performClick();
		awaitToast("已提交天猫店铺「小王天猫店」的导入，共1个");
		assertEquals("0", imports().get(0).get("type"));
	}

	/** Waits for the payment's result dialog with that message and clicks its OK. */
	private static void awaitPayResult(final String message) {
		await(new Condition() {
			public boolean met() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The match is exact, including the \r\n \t, and only a CommonDialog that is still
				// showing counts, so an older dialog cannot satisfy it.
				return d instanceof CommonDialog && d.isShowing()
						&& message.equals(((TextView) d.findViewById(R.id.tip_message)).getText().toString());
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.tip_ok).performClick();
	}

	@Test
	public void bossPaysByAlipayAndTheRechargeCheckGoesByTheAccount() {
		MainActivity main = loginToMain();
		// Set before the screens open, so they see status 3 for this account.
		server.account(PHONE).put("status", "3");
		GzwExtensionActivity extension = click(menuItem(main, 5), GzwExtensionActivity.class);
		BossIntroductionActivity boss = click(extension, R.id.extension_boss, BossIntroductionActivity.class);
		assertEquals("老板简介", text(boss, R.id.title_txt));
		BossSelectPayActivity select = click(boss, R.id.btn_boss_introduction, BossSelectPayActivity.class);
		assertEquals("选择支付方式", text(select, R.id.title_txt));
		PayZhifubaoActivity pay = click(select, R.id.rl_boss_zhifubao_pay, PayZhifubaoActivity.class);
		assertEquals("支付宝支付", text(pay, R.id.title_txt));
		// The first attempt ends in the failure dialog. After that, the order text the screen
		// built is checked for its subject and amount.
		awaitPayResult("支付失败\r\n \t 请再次申请");
		assertTrue(PayZhifubaoActivity.ALIPAY_JSON_DATA.contains("subject=老板入驻费"));
		assertTrue(PayZhifubaoActivity.ALIPAY_JSON_DATA.contains("total_amount=999.00"));
		awaitStarted(GzwExtensionActivity.class);
		// This is the only server change between the two attempts. With recharged "2", the same
		// button leads to the success dialog and then back to the main screen.
		server.account(PHONE).put("recharged", "2");
		click(select, R.id.rl_boss_zhifubao_pay, PayZhifubaoActivity.class);
		awaitPayResult("支付成功\r\n \t 请等待审核");
		awaitStarted(MainActivity.class);
	}

	@Test
	public void partnerPaysByWeChatWithTheServersOrder() throws Exception {
		loginToMain();
		Activity partner = open(screen(ParenterIntroductionActivity.class, "1"));
		BossSelectPayActivity select = click(partner, R.id.btn_parenter_introduction, BossSelectPayActivity.class);
		PayWeChatActivity pay = click(select, R.id.rl_boss_wechat_pay, PayWeChatActivity.class);
		assertEquals("微信支付", text(pay, R.id.title_txt));
		assertEquals("1", pay.getIntent().getStringExtra("type"));
		pay.findViewById(R.id.appay_btn).performClick();
		assertEquals("获取订单中...", ShadowToast.getTextOfLatestToast());
		// the order's reply is handled on the main thread: watch what it hands to WeChat
		Field field = PayWeChatActivity.class.getDeclaredField("api");
		// Reflection reaches the private api field after the click, while the order reply is still
		// pending.
		field.setAccessible(true);
		final IWXAPI weichat = (IWXAPI) field.get(pay);
		// The one-slot array lets the anonymous wrapper store the request for the outer method.
		final PayReq[] sent = new PayReq[1];
		// The wrapper records the PayReq and then delegates, so the request still reaches the real
		// API.
		field.set(pay, new IWXAPI() {
			public boolean registerApp(String appId) {
				return weichat.registerApp(appId);
			}

			public boolean sendReq(BaseReq req) {
				sent[0] = (PayReq) req;
				return weichat.sendReq(req);
			}
		});
		await(new Condition() {
			public boolean met() {
				return sent[0] != null;
			}
		});
		assertTrue(sent[0].prepayId.startsWith("wx"));
	}

	@Test
	public void reviewedApplicationsOpenTheRequestForms() {
		// Opened with pay_failed "2" before any login. The button is expected to open the boss
		// request form, with its title in an extra.
		Activity boss = open(screen(BossIntroductionActivity.class, "2"));
		assertEquals("申请成为老板", click(boss, R.id.btn_boss_introduction, RequestBossActivity.class).getIntent()
				.getStringExtra("title"));
		// The partner page is reached from menu item 5 without a pay_failed extra, and is expected
		// to open the partner request form.
		Activity partner = click(click(menuItem(loginToMain(), 5), GzwExtensionActivity.class),
				R.id.extension_parenter, ParenterIntroductionActivity.class);
		assertEquals("申请成为合伙人", click(partner, R.id.btn_parenter_introduction, RequestParenterActivity.class)
				.getIntent().getStringExtra("title"));
	}
}
