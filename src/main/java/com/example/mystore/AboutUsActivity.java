/*
 * Shows the app's version name, read from the package manager, beside a fixed web address string.
 */
package com.example.mystore;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.example.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

	private TextView versionName;
	private TextView webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitleBar(100);

		versionName = (TextView) findViewById(R.id.tv_about_us_version_name);
		webUrl = (TextView) findViewById(R.id.tv_about_us_web_url);

		versionName.setText(getVersion());
		webUrl.setText("www.shop.example");

	}

	/**
	 * Queries the package manager about this app's own package with no flags; on any exception it
	 * prints the stack trace and returns a fallback text instead of throwing.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "not found！";
		}
	}

}
