package com.example.mystore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.Map;

import shopserver.ShopServer;

/**
 * Each test gets a fresh stand-in shop server (from its seed) and points the app at it through the
 * shop.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

	protected static final String PHONE = "13800138000";
	protected static final String PASSWORD = "123456";

	protected ShopServer server;

	protected interface Condition {
		boolean met();
	}

	@Before
	public void startServer() throws IOException {
		server = ShopServer.start(0);
		System.setProperty("shop.server", "http://127.0.0.1:" + server.port());
	}

	/**
	 * Stops the server once no thread of the app is left running, neither in its request nor in its
	 * looper: a thread that reached its looper only after the test would wait on a clock that the
	 * next test has reset.
	 */
	@After
	public void stopServer() {
		await(new Condition() {
			public boolean met() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
				for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
					if (thread.getKey() != Thread.currentThread()
							&& java.util.Arrays.toString(thread.getValue()).contains("com.example.")) {
						return false;
					}
				}
				return true;
			}
		});
		server.stop();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE);
	}

	/** Waits until the condition holds, letting the main thread run what the app's threads post to it. */
	protected static void await(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the toast; an app thread that shows one while the list is read makes it read again. */
	protected static void awaitToast(final String text) {
		await(new Condition() {
			public boolean met() {
				try {
					return ShadowToast.showedToast(text);
				} catch (ConcurrentModificationException e) {
					return false;
				}
			}
		});
	}

	/** Waits until an Activity of that class is started, and gives its intent. */
	protected static Intent awaitStarted(final Class<? extends Activity> cls) {
		final Intent[] started = new Intent[1];
		await(new Condition() {
			public boolean met() {
				for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication())
						.getNextStartedActivity()) != null;) {
					if (intent.getComponent().getClassName().equals(cls.getName())) {
						started[0] = intent;
						return true;
					}
				}
				return false;
			}
		});
		return started[0];
	}

	/** Opens the screen that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Clicks the view and opens the screen of that class that it starts (the bottom bar's after 300 ms). */
	protected static <T extends Activity> T click(View view, Class<T> next) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return open(awaitStarted(next));
	}

	protected static <T extends Activity> T click(Activity activity, int id, Class<T> next) {
		return click(activity.findViewById(id), next);
	}

	protected static View menuItem(MainActivity main, int position) {
		return ((ViewGroup) main.findViewById(R.id.id_menulayout)).getChildAt(position);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Logs in on the login screen and opens the main screen it leads to, once that has shown its
	 * update dialog (the server's version is newer), so that no later dialog check meets it.
	 */
	protected static MainActivity loginToMain() {
		GzwLoginActivity login = Robolectric.setupActivity(GzwLoginActivity.class);
		type(login, R.id.username, PHONE);
		type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.loginLayout).performClick();
		MainActivity main = open(awaitStarted(MainActivity.class));
		await(new Condition() {
			public boolean met() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.dialog_qd) != null;
			}
		});
		return main;
	}
}
