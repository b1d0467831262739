/*
 * Covers the screens reached from the settings tab and a few local screens. It tests saving and
 * showing the customer service phone and QQ, refusing a missing field or a badly formed phone, and
 * toggling supplier auto-verify. It also checks the news list, the about screen and the partner
 * screen. Navigation goes through the click helpers, which advance the main looper 300 ms and open
 * the started screen. Results are checked on screen and in the server's account map.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SettingsScreensTest extends ShopTestCase {

	/** Logs in and opens 设置 from the bottom bar. */
	private static GzwHomeSetActivity settings() {
		return click(loginToMain(), R.id.set_icon, GzwHomeSetActivity.class);
	}

	/**
	 * Polls rather than asserting once, because the text may be filled in only after the app's
	 * request returns.
	 */
	private static void awaitText(final Activity a, final int id, final String text) {
		await(new Condition() {
			public boolean met() {
				return text(a, id).equals(text);
			}
		});
	}

	/**
	 * The on and off states differ only in the button background, so this compares the drawable
	 * resource that the background was created from.
	 */
	private static void awaitBackground(final Activity a, final int drawable) {
		await(new Condition() {
			public boolean met() {
				return shadowOf(a.findViewById(R.id.sup_set_but).getBackground()).getCreatedFromResId() == drawable;
			}
		});
	}

	@Test
	public void customerServiceContactIsSavedAndShown() {
		GzwHomeSetActivity home = settings();
		final GzwSetDetailsActivity set = click(home, R.id.set_set_details, GzwSetDetailsActivity.class);
		type(set, R.id.set_phone, "13912345678");
		type(set, R.id.set_qq, "778899");
		// With both fields filled and a phone starting with 139, the submit is accepted, and the
		// details screen finishes. The show screen then reads both values back.
		set.findViewById(R.id.set_tijiao).performClick();
		awaitToast("提交成功");
		await(new Condition() {
			public boolean met() {
				return set.isFinishing();
			}
		});
		GzwShowDetailsActivity show = click(home, R.id.set_show_details, GzwShowDetailsActivity.class);
		awaitText(show, R.id.show_phone, "13912345678");
		assertEquals("778899", text(show, R.id.show_qq));
	}

	@Test
	public void customerServiceContactRefusesAMissingFieldAndABadPhone() {
		GzwSetDetailsActivity set = click(settings(), R.id.set_set_details, GzwSetDetailsActivity.class);
		type(set, R.id.set_phone, "13912345678");
		set.findViewById(R.id.set_tijiao).performClick();
		// Submitting with QQ still empty is refused with a missing-field toast.
		awaitToast("您可能忘记输入某一项");
		type(set, R.id.set_qq, "778899");
		// A phone starting with 12 is refused as badly formed. The screen stays open, and the
		// server's shop_qq stays "10001".
		type(set, R.id.set_phone, "12912345678");
		set.findViewById(R.id.set_tijiao).performClick();
		awaitToast("手机号码格式不正确");
		assertFalse(set.isFinishing());
		assertEquals("10001", server.account(PHONE).get("shop_qq"));
	}

	@Test
	public void supplierAutoVerifyShowsItsStateAndToggles() {
		GzwSupplierSetActivity sup = click(settings(), R.id.set_supplier, GzwSupplierSetActivity.class);
		// The account starts with auto-verify on, shown by sup_set_kaiqi. Each click flips the
		// server's supplyAuto between "0" and "1" and the background with it.
		awaitBackground(sup, R.drawable.sup_set_kaiqi);
		final Map<String, Object> account = server.account(PHONE);
		sup.findViewById(R.id.sup_set_but).performClick();
		awaitToast("设置成功");
		awaitBackground(sup, R.drawable.sup_set_guanbi);
		assertEquals("0", account.get("supplyAuto"));
		sup.findViewById(R.id.sup_set_but).performClick();
		awaitBackground(sup, R.drawable.sup_set_kaiqi);
		assertEquals("1", account.get("supplyAuto"));
	}

	@Test
	public void supplierToggleWithoutItsStateIsStillSent() {
		GzwHomeSetActivity home = settings();
		// After the settings screen is open, shop.server is pointed at port 1 on the loopback
		// address, so the state request fails with the network toast. A click on the toggle must
		// still produce a second toast.
		System.setProperty("shop.server", "http://127.0.0.1:1");
		GzwSupplierSetActivity sup = click(home, R.id.set_supplier, GzwSupplierSetActivity.class);
		awaitToast("请检查网络连接···");
		sup.findViewById(R.id.sup_set_but).performClick();
		await(new Condition() {
			public boolean met() {
				return ShadowToast.shownToastCount() == 2;
			}
		});
	}

	@Test
	public void staticScreensShowTheirLocalContent() {
		MainActivity main = loginToMain();
		MyMessageActivity messages = click(main, R.id.mes_icon, MyMessageActivity.class);
		ListView news = (ListView) click(messages, R.id.message_news, GzwNewsActivity.class).findViewById(R.id.news_lv);
		// The news screen lists 20 rows, the last one reading "我的评论第20条". The about screen shows
		// version "1.0" and its web address.
		assertEquals(20, news.getAdapter().getCount());
		TextView last = (TextView) news.getAdapter().getView(19, null, news).findViewById(android.R.id.text1);
		assertEquals("我的评论第20条", last.getText().toString());
		AboutUsActivity about = click(click(main, R.id.set_icon, GzwHomeSetActivity.class), R.id.set_about_us,
				AboutUsActivity.class);
		assertEquals("1.0", text(about, R.id.tv_about_us_version_name));
		assertEquals("www.shop.example", text(about, R.id.tv_about_us_web_url));
		WoshihehuorenActivity partner = click(click(menuItem(main, 5), GzwExtensionActivity.class),
				R.id.extension_woshihehuoren, WoshihehuorenActivity.class);
		assertEquals("我是合伙人", text(partner, R.id.title_txt));
		// The partner screen's left_btn finishes it.
		partner.findViewById(R.id.left_btn).performClick();
		assertTrue(partner.isFinishing());
	}
}
