/*
 * Shows a splash layout for two seconds, then routes on saved preferences. A first launch goes to
 * GuideActivity; otherwise accessMain either logs in again with the stored phone and password or
 * opens the login screen. The automatic login runs on a Timer thread: it posts to the login
 * endpoint and hands the raw response to GzwUtils.setLogin. JPush is told of each resume and pause
 * in step with the activity.
 */
package com.example.mystore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.base.BaseActivity;
import com.example.tool.SharedPreferencesUtil;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	boolean isFirstIn = false;

	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	private String id;

	private String login_data;

	private String password;

	private String token;

	private String username;

	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		preferences = getSharedPreferences("shared", MODE_PRIVATE);
		editor = preferences.edit();
		// The flag defaults to true, so a fresh install with nothing stored goes to the guide.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		new Handler().postDelayed(new Runnable() {

			public void run() {
				if (isFirstIn) {
					mIntent = new Intent(SplashActivity.this, GuideActivity.class);
					startActivity(mIntent);
					finish();
				} else {
					accessMain();
				}
			}
		}, 2000);

	}

	private void accessMain() {
		// Resets the stored update-check state to "0" on every launch that is not the first,
		// before routing.
		SharedPreferencesUtil.writeCheckUpdateState("0", getApplicationContext());

		username = preferences.getString("username", "");
		password = preferences.getString("password", "");
		boolean isLogin = preferences.getBoolean("isLogin", false);
		Log.i("SplashActivity", username + "······" + " isLogin" + isLogin);
		final Map<String, String> params = new HashMap<>();
		params.put("data[shop_phone]", username);
		params.put("data[shop_pass]", password);
		params.put("submit", "1");
		Timer timer = new Timer();

		// Auto-login needs the isLogin flag and both stored values non-empty; the "" default given
		// to getString makes a missing value fail this check.
		if (isLogin && username != null && password != null && !username.equals("") && !password.equals("")) {
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					// Runs on the Timer's background thread, so the blocking post does not hold up
					// the UI thread.
					login_data = GzwHttpUtils.submitPostData("https://www.api.shop.example/weshop/index.php?g=AppInterface&m=Shop&a=login", params, "utf-8");
					Log.i("login_data", login_data);
					// Looper.loop blocks this worker thread until its looper quits;
					// quitLooperLater is called first, before the loop starts.
					Looper.prepare();
					GzwUtils.setLogin(SplashActivity.this, login_data, password, 0);
					GzwUtils.quitLooperLater();
					Looper.loop();

				}
			};
			// The login request starts one second after accessMain, three seconds after onCreate.
			timer.schedule(task, 1000);
		} else {
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					timer.cancel();
					mIntent = new Intent();
					mIntent.setClass(SplashActivity.this, GzwLoginActivity.class);
					startActivity(mIntent);
					finish();
				}
			};
			// Without saved credentials the login screen opens after two more seconds, four in all
			// from onCreate.
			timer.schedule(task, 2000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
