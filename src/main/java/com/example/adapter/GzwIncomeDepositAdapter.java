/*
 * List adapter that shows each map's "money" and "create_time" values in the two text lines of the
 * platform's two-line row layout.
 */
package com.example.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

// 每行一条提现记录（金额、时间）
public class GzwIncomeDepositAdapter extends SimpleAdapter {

	public GzwIncomeDepositAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, android.R.layout.simple_list_item_2, new String[] { "money", "create_time" },
				new int[] { android.R.id.text1, android.R.id.text2 });
	}
}
