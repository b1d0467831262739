/*
 * Lists per-order results passed in through the intent. The "list" extra holds a MapOrderResult
 * whose map entry "map" supplies OrderResult rows, and MyAdapter shows each row as an order id, a
 * success or failure label and a result text.
 */
package com.example.mystore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.entity.MapOrderResult;
import com.example.entity.OrderResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class OrderResultActivity extends BaseActivity {
	
	private Bundle bundle;
	private MapOrderResult mor;
	private List<OrderResult> list;
	@ViewInject(R.id.list)
	private ListView lv;
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_result);
		ViewUtils.inject(this);
		setTitleBar(100);
		init();
		// init has already run, but the fields it set are replaced here, so the adapter reads the
		// list taken from the extra. The extra must be present and its map must contain "map".
		bundle = getIntent().getExtras();
		mor = (MapOrderResult)bundle.get("list");
		list = mor.getMap().get("map");
		adapter = new MyAdapter();
		// MyAdapter reads the list field on every call, so list has to be assigned before the
		// adapter is attached.
		lv.setAdapter(adapter);
	}
	public void init(){
		mor = new MapOrderResult();
		list = new ArrayList<OrderResult>();
	}
	
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and injects a row only when no recycled view is offered; recycled rows
			// reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_result_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.id.setText(list.get(position).getOrderId());
			// Status "1" shows success and any other value shows failure; a null status throws
			// here.
			if(list.get(position).getStatus().equals("1")){
				holder.status.setText("成功");
			}else{
				holder.status.setText("失败");
			}
			holder.tips.setText(list.get(position).getResult());
			return convertView;
		}
		
		class ViewHolder {
			@ViewInject(R.id.id)
			TextView id;
			@ViewInject(R.id.status)
			TextView status;
			@ViewInject(R.id.tips)
			TextView tips;
		}
	}

}
