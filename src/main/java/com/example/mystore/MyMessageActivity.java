/*
 * Message menu with one row, which opens the news list titled with that row's text.
 */
package com.example.mystore;

import android.os.Bundle;

import com.example.base.BaseActivity;

// 我的消息：我的评论
public class MyMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		setTitleBar(100);
		openOnClick(R.id.message_news, GzwNewsActivity.class);
	}
}
