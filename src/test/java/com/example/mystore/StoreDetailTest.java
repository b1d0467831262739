/*
 * Drives the store detail screen end to end under Robolectric against the test server from
 * ShopTestCase. Each test logs in, opens the screen from the main menu and acts on its views. It
 * then checks the server's copy of the account through shop(key), or checks the screen's toasts,
 * dialogs and started intents. Work that finishes off the main thread is waited on with await
 * conditions rather than asserted at once. The screen field keeps the controller of the latest
 * shop opened, so a test can pause, stop, restart and resume it around another activity.
 */
package com.example.mystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreDetailTest extends ShopTestCase {

	/**
	 * Set by each openShop call, so after a second call it refers to the newer shop; lifecycle
	 * steps in the tests go through it.
	 */
	private ActivityController<RuntStoreDetailActivity> screen;

	/**
	 * Clicks main-menu item 7, builds and sets up the activity from the intent that click started,
	 * then waits for tv to get text so a test starts acting only after the shop has loaded.
	 */
	private RuntStoreDetailActivity openShop() {
		MainActivity main = loginToMain();
		menuItem(main, 7).performClick();
		screen = Robolectric.buildActivity(RuntStoreDetailActivity.class, awaitStarted(RuntStoreDetailActivity.class)).setup();
		final RuntStoreDetailActivity shop = screen.get();
		await(new Condition() {
			public boolean met() {
				return text(shop, R.id.tv).length() > 0;
			}
		});
		return shop;
	}

	/**
	 * Reads the live account map the server holds for PHONE, so each call sees whatever the screen
	 * has saved so far.
	 */
	private Object shop(String key) {
		return server.account(PHONE).get(key);
	}

	private static void awaitText(final Activity a, final int id, final String value) {
		await(new Condition() {
			public boolean met() {
				return text(a, id).equals(value);
			}
		});
	}

	private void awaitShop(final String key, final String value) {
		await(new Condition() {
			public boolean met() {
				// String.valueOf lets a value that is not set yet be compared without throwing,
				// and contains matches a value that only includes the expected part, such as a
				// generated file name with a p1_ prefix.
				return String.valueOf(shop(key)).contains(value);
			}
		});
	}

	/**
	 * Compares the resource id the background drawable was created from, because the switch shows
	 * its state by swapping between the turn_on and turn_off backgrounds.
	 */
	private static void awaitSwitch(final View v, final int drawable) {
		await(new Condition() {
			public boolean met() {
				return shadowOf(v.getBackground()).getCreatedFromResId() == drawable;
			}
		});
	}

	/**
	 * Taps save and then ok on the confirm dialog; it has to run right after the click so the
	 * confirm dialog is still the latest one.
	 */
	private static void save(Activity shop) {
		shop.findViewById(R.id.btn_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tip_ok).performClick();
	}

	/**
	 * A char array of n NUL characters with each replaced by s, so repeat("店", 3) gives "店店店" and
	 * n of 0 gives an empty string.
	 */
	private static String repeat(String s, int n) {
		return new String(new char[n]).replace("\0", s);
	}

	/** Answers the screen's latest request with a result, and gives the request it starts next. */
	private static IntentForResult answer(Activity a, Intent data) {
		ShadowActivity s = shadowOf(a);
		// getNextStartedActivityForResult removes the request it returns from the shadow's list,
		// so the call on the next line sees the request that receiving this result started.
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		return s.getNextStartedActivityForResult();
	}

	private static Bitmap picture(int color) {
		// An 80 by 40 ARGB bitmap of one colour, used as the camera photo, the crop output and the
		// album crop's returned data.
		Bitmap b = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** The picture that the server now serves for the shop's key. */
	private byte[] served(String key) throws Exception {
		// Each stored picture is a map whose url, filename and ext parts are joined into a path on
		// the test server's port.
		@SuppressWarnings("unchecked")
		Map<String, Object> p = (Map<String, Object>) shop(key);
		File f = File.createTempFile("served", ".jpg");
		// createTempFile creates the file, and it is deleted again because Files.copy without
		// REPLACE_EXISTING throws if the target exists.
		f.delete();
		Files.copy(new URL("http://127.0.0.1:" + server.port() + "/" + p.get("url") + p.get("filename") + p.get("ext"))
				.openStream(), f.toPath());
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void myShopShowsTheShopAndSavesEdits() {
		// The name, notice and phone shown come from the account seeded for PHONE. 23 and 30
		// characters are the longest name and notice accepted, since the next test shows 24 and 31
		// refused.
		RuntStoreDetailActivity shop = openShop();
		assertEquals("我的商店", text(shop, R.id.title_txt));
		assertEquals("小王的商店", text(shop, R.id.store_name_edit));
		assertEquals("欢迎光临本店", text(shop, R.id.store_notice_edit));
		assertEquals(PHONE, text(shop, R.id.store_phone_edit));
		String name = repeat("店", 23);
		String notice = repeat("新", 30);
		type(shop, R.id.store_name_edit, name);
		type(shop, R.id.store_notice_edit, notice);
		type(shop, R.id.store_phone_edit, "13900139000");
		save(shop);
		// tv shows the shop name once the save's reply is applied, so waiting on it puts the
		// server checks after the save.
		awaitText(shop, R.id.tv, name);
		assertEquals("13900139000", shop("shop_service_phone"));
		assertEquals(name, shop("shop_name"));
		assertEquals(notice, shop("inform"));
	}

	@Test
	public void refusedLoadShowsTheServersMsg() {
		MainActivity main = loginToMain();
		// Set after login, so the login succeeds and only the store detail load carries the bad
		// token.
		BaseActivity.token = "expired";
		menuItem(main, 7).performClick();
		open(awaitStarted(RuntStoreDetailActivity.class));
		awaitToast("请先登录");
	}

	@Test
	public void unreachableServerEndsSaveAndLoadWithAToast() {
		RuntStoreDetailActivity shop = openShop();
		// Nothing listens on port 1, so both the save and the reload fail to connect. Each check
		// then shows that the latest dialog is closed after the failure.
		System.setProperty("shop.server", "http://127.0.0.1:1");
		save(shop);
		awaitToast("网络错误，请稍后重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cleared so the second awaitToast can only be met by the reload's toast and not by the
		// save's.
		ShadowToast.reset();
		open(shop.getIntent());
		awaitToast("网络错误，请稍后重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noServicePhoneShowsTheShopPhoneAndLongNameNoticeOrBadPhoneAreRefused() {
		server.account(PHONE).put("shop_service_phone", "");
		RuntStoreDetailActivity shop = openShop();
		assertEquals(PHONE, text(shop, R.id.store_phone_edit)); // no service phone: the shop's own
		// One character past each limit plus a phone number the screen refuses. All three toasts
		// come from this one save, so every rule is checked and the save does not stop at the
		// first failure.
		type(shop, R.id.store_name_edit, repeat("店", 24));
		type(shop, R.id.store_notice_edit, repeat("新", 31));
		type(shop, R.id.store_phone_edit, "12345678901");
		save(shop);
		assertTrue(ShadowToast.showedToast("店铺名称不能超过23个字"));
		assertTrue(ShadowToast.showedToast("店铺公告不能超过30个字"));
		assertTrue(ShadowToast.showedToast("请输入店铺联系电话"));
		type(shop, R.id.store_name_edit, "新店");
		// An empty notice is accepted and stored as an empty string.
		type(shop, R.id.store_notice_edit, "");
		type(shop, R.id.store_phone_edit, "13900139000");
		save(shop);
		// Name, notice and phone go in the same save, so the wait covers only the phone and the
		// other two are checked once it lands.
		awaitShop("shop_service_phone", "13900139000");
		assertEquals("新店", shop("shop_name"));
		assertEquals("", shop("inform"));
	}

	@Test
	public void headFromAlbumAndBackgroundFromCameraAreCroppedAndUploadedOnSave() throws Exception {
		RuntStoreDetailActivity shop = openShop();
		shop.findViewById(R.id.top_image).performClick();
		// Item 0 of the picture chooser picks from the album; answering it with a content uri
		// makes the screen ask for a crop.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult crop = answer(shop, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// This crop returns its bitmap in the data extra; the camera crop below writes a file
		// instead.
		shadowOf(shop).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(0xFFFF0000)));
		assertTrue(((ImageView) shop.findViewById(R.id.top_image)).getDrawable() != null);

		shop.findViewById(R.id.bg).performClick();
		// Item 1 takes a photo, which first asks for permissions. Request code 1 is answered with
		// one result per permission asked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		String[] asked = shadowOf(shop).getLastRequestedPermission().requestedPermissions;
		// -1 is PERMISSION_DENIED and 0 PERMISSION_GRANTED. Denial gives a toast, and granting
		// starts the camera.
		shop.onRequestPermissionsResult(1, asked, new int[] { -1, -1 });
		assertTrue(ShadowToast.showedToast("拍照被拒绝"));
		shop.onRequestPermissionsResult(1, asked, new int[] { 0, 0 });
		Intent camera = shadowOf(shop).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera app runs under Robolectric, so the test writes the photo to the EXTRA_OUTPUT
		// path itself, and answer then passes no data.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(0xFF0000FF).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		crop = answer(shop, null);
		out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(0xFF0000FF).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(shop).receiveResult(crop.intent, Activity.RESULT_OK, null); // the crop wrote its output file

		// Saving uploads both pictures. The server names them with p1_ and b1_ prefixes, and the
		// bytes it serves must equal header.jpg and back.jpg under Research on external storage.
		save(shop);
		awaitShop("portrait_img", "p1_");
		awaitShop("bg_img", "b1_");
		String dir = Environment.getExternalStorageDirectory() + "/Research/";
		assertArrayEquals(Files.readAllBytes(new File(dir, "header.jpg").toPath()), served("portrait_img"));
		assertArrayEquals(Files.readAllBytes(new File(dir, "back.jpg").toPath()), served("bg_img"));
	}

	@Test
	public void payTypeTogglesAndTheGuaranteeSwitchTurnsItOn() {
		RuntStoreDetailActivity shop = openShop();
		View pay = shop.findViewById(R.id.img_pay_type);
		// Each tap saves the new state: pay_realmoney reads 2 when on and 1 when off.
		pay.performClick();
		awaitSwitch(pay, R.drawable.turn_on);
		assertEquals("2", shop("pay_realmoney"));
		pay.performClick();
		awaitSwitch(pay, R.drawable.turn_off);
		assertEquals("1", shop("pay_realmoney"));
		View surety = shop.findViewById(R.id.img_surety);
		surety.performClick();
		awaitSwitch(surety, R.drawable.turn_on);
		assertEquals("2", shop("assure"));
		// Once the guarantee is turned on its switch is disabled, so it can't be turned off again
		// from this screen.
		assertFalse(surety.isEnabled());
		assertEquals("担保交易：已开启", text(shop, R.id.txt_surety));
	}

	@Test
	public void sharesHandTheShopOnAndToastTheirOutcome() {
		RuntStoreDetailActivity shop = openShop();
		final IWXAPI weichat = MainActivity.mWeichat;
		final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
		// Wraps the current API so each request is recorded and then passed on, leaving the
		// outcome to the original.
		MainActivity.mWeichat = new IWXAPI() {
			public boolean registerApp(String appId) {
				return weichat.registerApp(appId);
			}

			public boolean sendReq(BaseReq req) {
				sent.add((SendMessageToWX.Req) req);
				return weichat.sendReq(req);
			}
		};
		shop.findViewById(R.id.share_weichat_image).performClick();
		awaitToast("分享失败，请先安装微信");
		// Both WeChat shares toast the same text, so the wait watches the toast count rather than
		// the text.
		final int toasts = ShadowToast.shownToastCount();
		shop.findViewById(R.id.share_weichatloop_image).performClick();
		await(new Condition() {
			public boolean met() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("分享失败，请先安装微信", ShadowToast.getTextOfLatestToast());
		assertEquals(0, sent.get(0).scene); // WeChat chat
		assertEquals(1, sent.get(1).scene); // moments
		assertEquals("小王的商店", sent.get(1).message.title);
		assertEquals("http://www.shop-server.example/weshop/shop/1", sent.get(1).message.mediaObject.webpageUrl);
		shop.findViewById(R.id.share_qq_image).performClick();
		awaitToast("分享失败：未安装QQ");
	}

	@Test
	public void backAsksFirstOnlyWhenSomethingChanged() {
		RuntStoreDetailActivity shop = openShop();
		type(shop, R.id.store_notice_edit, "新公告");
		// The hardware back key and the title bar's left_btn both reach the same question when a
		// field has changed.
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("部分信息已经更改", ((TextView) ask.findViewById(R.id.tip_title)).getText().toString());
		ask.findViewById(R.id.tip_cancel).performClick();
		// Cancel keeps the screen open; ok below finishes it.
		assertFalse(shop.isFinishing());
		shop.findViewById(R.id.left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tip_ok).performClick();
		assertTrue(shop.isFinishing());
		// A freshly loaded shop with no edits finishes on the first tap, with no question.
		shop = openShop();
		shop.findViewById(R.id.left_btn).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void scanBossHomeAndQrCodeOpenTheirScreens() {
		RuntStoreDetailActivity shop = openShop();
		shop.findViewById(R.id.line_store_qr_scan).performClick();
		// Each button's screen gets its title through the title extra.
		assertEquals("扫一扫", awaitStarted(zbar.MipcaActivityCapture.class).getStringExtra("title"));
		shop.findViewById(R.id.share_weichat_pay_image).performClick();
		assertEquals("老板简介", awaitStarted(BossIntroductionActivity.class).getStringExtra("title"));
		// The shop is stopped while the shop home starts and finishes, then brought back, so the
		// QR dialog can be shown to be attached to the shop.
		screen.pause().stop();
		shop.findViewById(R.id.myshop_home).performClick();
		open(awaitStarted(MyShopMainActivity.class)).finish();
		screen.restart().resume();
		shop.findViewById(R.id.line_store_qr_code).performClick();
		final Dialog qr = ShadowDialog.getLatestDialog();
		assertEquals("小王的商店", ((TextView) qr.findViewById(R.id.qr_name)).getText().toString());
		assertEquals("http://www.shop-server.example/weshop/shop/1", ((TextView) qr.findViewById(R.id.qr_url)).getText().toString());
		// The QR image is set after the dialog shows, so it is waited on.
		await(new Condition() {
			public boolean met() {
				return ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable() != null;
			}
		});
		assertSame(shop, ((ContextWrapper) qr.getContext()).getBaseContext()); // not the closed shop home
	}

	@Test
	public void guaranteeAgreementSavesAndReturnsTrue() {
		RuntStoreDetailActivity shop = openShop();
		// With the name empty the screen shows a toast asking for shop info.
		type(shop, R.id.store_name_edit, "");
		shop.findViewById(R.id.lin_surety).performClick();
		assertTrue(ShadowToast.showedToast("请先完善店铺信息!"));
		type(shop, R.id.store_name_edit, "小王的商店");
		type(shop, R.id.store_phone_edit, "12345678901"); // refused: the agreement gets no params and saves nothing
		shop.findViewById(R.id.lin_surety).performClick();
		// The refused case still starts the agreement, but agreeing there keeps it open and leaves
		// assure at 1.
		Activity refused = open(shadowOf(shop).getNextStartedActivityForResult().intent);
		refused.findViewById(R.id.agree_btn).performClick();
		assertFalse(refused.isFinishing());
		assertEquals("1", shop("assure"));
		type(shop, R.id.store_phone_edit, PHONE);
		shop.findViewById(R.id.lin_surety).performClick();
		IntentForResult agreement = shadowOf(shop).getNextStartedActivityForResult();
		// Request code 113 with flag false opens the agreement as not yet agreed. After agreeing,
		// flag true opens it already marked 已同意.
		assertEquals(113, agreement.requestCode);
		assertFalse(agreement.intent.getBooleanExtra("flag", true));
		screen.pause().stop();
		final Activity agree = open(agreement.intent);
		assertEquals("担保交易协议", text(agree, R.id.title_txt));
		agree.findViewById(R.id.agree_btn).performClick();
		await(new Condition() {
			public boolean met() {
				return agree.isFinishing();
			}
		});
		assertEquals("2", shop("assure"));
		assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
		Intent result = shadowOf(agree).getResultIntent();
		assertTrue(result.getBooleanExtra("result", false));
		// Robolectric does not pass the result back by itself, so the test hands the agreement's
		// result intent to the shop.
		shadowOf(shop).receiveResult(agreement.intent, Activity.RESULT_OK, result);
		screen.restart().resume();
		assertEquals("担保交易：已开启", text(shop, R.id.txt_surety));
		shop.findViewById(R.id.lin_surety).performClick();
		Intent again = shadowOf(shop).getNextStartedActivityForResult().intent;
		assertTrue(again.getBooleanExtra("flag", false));
		assertEquals("已同意", text(open(again), R.id.agree_btn));
	}
}
