/*
 * Starts the app from its splash screen with different saved preferences and checks where it
 * leads. A first start goes to the guide, a start without a saved login goes to login, and a saved
 * login opens the main screen. A refused saved password shows a toast and then opens login.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends ShopTestCase {

	private void startApp() {
		Robolectric.setupActivity(SplashActivity.class);
		// The splash hands over only after a delay, so the looper clock is advanced two seconds
		// before waiting for the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void firstStartGoesThroughTheGuideToLogin() {
		startApp();
		GuideActivity guide = open(awaitStarted(GuideActivity.class));
		// Showing the guide stores isFirstIn as false. The read defaults to true, so the assertion
		// fails if the flag was never written.
		assertFalse(prefs().getBoolean("isFirstIn", true));
		guide.findViewById(R.id.guide_start).performClick();
		awaitStarted(GzwLoginActivity.class);
	}

	@Test
	public void laterStartWithoutSavedLoginOpensLogin() {
		prefs().edit().putBoolean("isFirstIn", false).commit();
		startApp();
		awaitStarted(GzwLoginActivity.class);
	}

	@Test
	public void savedLoginLogsInAgain() {
		prefs().edit().putBoolean("isFirstIn", false).putBoolean("isLogin", true).putString("username", PHONE)
				.putString("password", PASSWORD).commit();
		startApp();
		awaitStarted(MainActivity.class);
		// Logging in again stores the shop name from the server in the same preferences.
		assertEquals("小王的商店", prefs().getString("shop_name", ""));
	}

	@Test
	public void refusedSavedLoginShowsWhyAndOpensLogin() {
		prefs().edit().putBoolean("isFirstIn", false).putBoolean("isLogin", true).putString("username", PHONE)
				.putString("password", "wrong1").commit();
		startApp();
		awaitToast("密码错误");
		awaitStarted(GzwLoginActivity.class);
	}
}
