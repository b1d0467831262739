/*
 * List adapter that shows each map's "text" value in the single text line of the platform's
 * one-line row layout.
 */
package com.example.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

// 每行显示一条的 text
public class GzwNewsAdapter extends SimpleAdapter {

	public GzwNewsAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, android.R.layout.simple_list_item_1, new String[] { "text" },
				new int[] { android.R.id.text1 });
	}
}
