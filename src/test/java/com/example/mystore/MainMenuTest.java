/*
 * Drives the logged-in main screen through its menu grid, bottom bar, close broadcast and update
 * dialog. It checks which screen each control starts and the "title" extra that screen gets, or
 * which refusal toast appears instead. Each test starts with loginToMain, which returns only once
 * the update dialog is showing. The started screens are then read from the application's queue
 * through awaitStarted.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainMenuTest extends ShopTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void everyMenuItemAndBottomButtonStartsItsScreen() {
		MainActivity main = loginToMain();
		// screens and titles run in parallel. Indexes 0 to 7 are the first eight children of the
		// menu grid, and 8 to 11 are the four bottom icons in the order of bottom. Index 6 is
		// null, so that item is clicked but nothing is checked for it.
		Class<?>[] screens = { HisShopActivity.class, OrderActivity.class, MyIncomeActivity.class,
				MyDataActivity.class, RuntGoodsMangerActivity.class, GzwExtensionActivity.class, null,
				RuntStoreDetailActivity.class, MyShopMainActivity.class, MyMessageActivity.class,
				HelpActivity.class, GzwHomeSetActivity.class };
		String[] titles = { "他的商店", "我的订单", "我的收入", "我的数据", "我的商品", "我的分销", null, "我的商店",
				"店铺首页", "我的消息", "新手帮助", "设置" };
		int[] bottom = { R.id.main_icon, R.id.mes_icon, R.id.help_icon, R.id.set_icon };
		for (int i = 0; i < screens.length; i++) {
			if (i < 8) {
				menuItem(main, i).performClick();
			} else {
				main.findViewById(bottom[i - 8]).performClick();
				// The bottom bar starts its screen only after a delay, so the main looper clock is
				// advanced 300 ms before waiting. For example, i = 9 clicks bottom[1], mes_icon,
				// and expects MyMessageActivity titled "我的消息".
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			}
			if (screens[i] != null) {
				assertEquals(titles[i], awaitStarted((Class<Activity>) screens[i]).getStringExtra("title"));
			}
		}
	}

	@Test
	public void hisShopWithoutRootAndMyInfoAreRefused() {
		// Setting the account's his_shop_root to "0" before logging in makes item 0 refuse. Item
		// 6, which starts nothing in the test above, shows its own refusal toast.
		server.account(PHONE).put("his_shop_root", "0");
		MainActivity main = loginToMain();
		menuItem(main, 0).performClick();
		awaitToast("您暂无权限进入他的店铺！");
		menuItem(main, 6).performClick();
		awaitToast("您暂无权访问!");
		// Neither refusal may queue a start, so the started-activity queue must be empty here.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void closeBroadcastClosesMain() {
		MainActivity main = loginToMain();
		main.sendBroadcast(new Intent("closeMainActivity"));
		// The receiver runs on the main looper, so the looper is idled before checking that the
		// screen is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionOnServerAsksToUpdateAndOkOpensDownloads() {
		loginToMain();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// dialog_qd is the confirm button of the update dialog that loginToMain waits for.
		// Clicking it closes the dialog and starts the download screen.
		dialog.findViewById(R.id.dialog_qd).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("下载管理", awaitStarted(NotificationUpdateActivity.class).getStringExtra("title"));
	}
}
