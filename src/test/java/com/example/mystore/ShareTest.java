/*
 * Drives the share screen for product 7, opened with fixed extras. It checks the labels, the share
 * dialog and its platform callbacks, and that a changed price is posted to the server. It also
 * checks that prices outside the sale range are refused, that the price field keeps two decimals
 * and that the slider stays within its limits. share builds the screen after loginToMain, and
 * shared reads what the server stored for product 7.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ShareTest extends ShopTestCase {

	/** Logs in and opens the share screen for product 7 (帆布鞋, ¥99.00); a range of "" means none. */
	private static shareActivity share(String itemType, String min, String max) {
		loginToMain();
		// With null min and max there is no sale range, and the price field starts at the price,
		// "99.00". With a range the field starts at the maximum, "120".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), shareActivity.class)
				.putExtra("productName", "帆布鞋").putExtra("price", "99.00").putExtra("img", "").putExtra("itemType", itemType)
				.putExtra("shopId", "1").putExtra("id", "7").putExtra("itemUrl", "http://www.shop-server.example/item?id=7")
				.putExtra("sale_price_min", min).putExtra("sale_price_max", max);
		return Robolectric.buildActivity(shareActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private Object shared() {
		Map<String, Object> shares = (Map<String, Object>) server.account(PHONE).get("shares");
		// The account has no shares map until a price is posted, so this is null both when the map
		// is absent and when product 7 has no entry.
		return shares == null ? null : shares.get("7");
	}

	private static void drag(shareActivity a, float x) {
		View slider = a.findViewById(R.id.btn_change_price);
		long t = SystemClock.uptimeMillis();
		// The gesture is down at x 0, then move and up at x. A very large positive or negative x
		// pushes the slider past either end.
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 0, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
	}

	@Test
	public void unchangedPriceOpensTheShareDialogAndUmengAnswersThroughItsCallback() {
		shareActivity a = share("1", null, null);
		assertEquals("商品:帆布鞋", text(a, R.id.product_name));
		assertEquals("价格：¥99.00", text(a, R.id.price));
		assertEquals("99.00", text(a, R.id.edit_good_price));
		a.findViewById(R.id.img_btn_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The QQ and circle rows answer through the share callback with a failure toast that names
		// the platform. The bottom row closes the dialog, and nothing is posted.
		dialog.findViewById(R.id.qqLayout).performClick();
		assertEquals("QQ 分享失败啦", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.circleLayout).performClick();
		assertEquals("WEIXIN_CIRCLE 分享失败啦", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.bottom).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shared());
	}

	@Test
	public void aChangedPriceWithinTheRangeIsPostedAndShared() {
		shareActivity a = share("1", null, null);
		type(a, R.id.edit_good_price, "."); // a price still being typed
		type(a, R.id.edit_good_price, "50.5");
		a.findViewById(R.id.img_btn_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The changed price is posted from an app thread, so the test polls until the server holds
		// "50.5" for product 7.
		await(new Condition() {
			public boolean met() {
				return "50.5".equals(shared());
			}
		});
	}

	@Test
	public void pricesOutsideTheSaleRangeOrEmptyAreRefused() {
		shareActivity a = share("2", "60", "120");
		Dialog before = ShadowDialog.getLatestDialog();
		assertEquals("120", text(a, R.id.edit_good_price));
		// 120.01 and 59.99 lie just outside the range of 60 to 120, and an empty field gets its
		// own toast. None of the three opens a new dialog, so the latest dialog stays the same.
		type(a, R.id.edit_good_price, "120.01");
		a.findViewById(R.id.img_btn_share).performClick();
		assertEquals("您输入的价格不在售价区间内，请重新设置！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_good_price, "59.99");
		a.findViewById(R.id.img_btn_share).performClick();
		assertEquals("您输入的价格不在售价区间内，请重新设置！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_good_price, "");
		a.findViewById(R.id.img_btn_share).performClick();
		assertEquals("您输入的价格有误！", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(shared());
	}

	@Test
	public void priceKeepsTwoDecimalsAndTheSliderStaysWithinTheRange() {
		shareActivity a = share("5", "60", "120");
		// Extra decimals are cut, not rounded: 66.666 becomes 66.66. At its ends the slider writes
		// 120.00 and 60.00.
		type(a, R.id.edit_good_price, "66.666");
		assertEquals("66.66", text(a, R.id.edit_good_price));
		drag(a, 100000);
		assertEquals("120.00", text(a, R.id.edit_good_price));
		drag(a, -100000);
		assertEquals("60.00", text(a, R.id.edit_good_price));
	}
}
