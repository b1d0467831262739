/*
 * Two-line list adapter that shows each record's orderId and money. It keeps its own context and
 * data list so each row's click handler can read that row's map and start
 * IncomeRecordDetailsActivity for it.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.example.mystore.IncomeRecordDetailsActivity;

import java.util.List;
import java.util.Map;

// 每行一条收入记录（订单号、金额），点一行打开它的明细
public class GzwIncomeRecordAdapter extends SimpleAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public GzwIncomeRecordAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, android.R.layout.simple_list_item_2, new String[] { "orderId", "money" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// super.getView binds the texts and may reuse convertView. The listener is set again on
		// every call, so a reused row opens the record at its current position.
		View view = super.getView(position, convertView, parent);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IncomeRecordDetailsActivity.class);
				intent.putExtra("title", "账单明细");
				// Each map must hold bankAccountId; if that key is missing, toString throws
				// NullPointerException when the row is tapped.
				intent.putExtra("bankAccountId", data.get(position).get("bankAccountId").toString());
				context.startActivity(intent);
			}
		});
		return view;
	}
}
