/*
 * Shows the store's orders in a paged list filtered by a status tab, and offers per-order actions.
 * Tab clicks, pull-to-refresh, load-more and onRestart each reset or advance the shared page
 * counter count, then call getOrder with the tab's status code (tabs 0..5 map to "0", "1", "2",
 * "3", "5", "7"). getOrder posts to the order-list endpoint, appends the parsed Order objects to
 * orderList and seeds cmap with 0 for each new position. MyOrderAdapter reads orderList, cmap and
 * click_index to draw each row, and picks which of three action buttons show and what they say;
 * the click handlers act on that label text. cmap and changeMap hold the multi-select state used
 * by the check-all, invert and change-price controls.
 */
package com.example.mystore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.entity.MapOrder;
import com.example.entity.Order;
import com.example.holder.RuntOrderHolder;
import com.example.tool.SharedPreferencesUtil;
import com.example.utils.AUtils;
import com.example.utils.DateUtils;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;
import com.example.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so that pulling down calls onRefresh and pulling up calls
 * onLoadMore.
 */
public class OrderActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Built over the same orderList instance, so the list changes by mutating orderList and
	 * calling notifyDataSetChanged, never by swapping the adapter's data.
	 */
	private MyOrderAdapter adapter;
	/**
	 * Holds every page fetched for the current tab in order; its indexes are the adapter positions
	 * and the cmap and changeMap keys.
	 */
	private List<Order> orderList;
	/**
	 * Holds only the last page parsed; its size tells getOrder which tail positions of orderList
	 * are new.
	 */
	private List<Order> orderListTemp;
	@ViewInject(R.id.list)private XListView mylist;
	@ViewInject(R.id.all_order)private TextView all_order;
	@ViewInject(R.id.wait_pay)private TextView wait_pay;
	@ViewInject(R.id.wait_send)private TextView wait_send;
	@ViewInject(R.id.wait_reciver)private TextView wait_reciver;
	@ViewInject(R.id.compled)private TextView compled;
	@ViewInject(R.id.returnGoods)private TextView returnGoods;
	@ViewInject(R.id.indicator0)private View indicator0;
	@ViewInject(R.id.indicator1)private View indicator1;
	@ViewInject(R.id.indicator2)private View indicator2;
	@ViewInject(R.id.indicator3)private View indicator3;
	@ViewInject(R.id.indicator4)private View indicator4;
	@ViewInject(R.id.indicator5)private View indicator5;
	@ViewInject(R.id.bottomCheckLayout)private RelativeLayout bottomCheckLayout;
	@ViewInject(R.id.check_all)private TextView check_all;
	@ViewInject(R.id.check_back)private TextView check_back;
	/**
	 * These four cancel fields are overwritten in getView with the values of the row being drawn,
	 * so they describe only that row while it is being laid out.
	 */
	private String mCancelType;
	private String mCancelStatus;
	private String mCancelDeal;
	private String mCancelPrice;
	private Handler mHandler;
	/**
	 * Set in getView from the drawn order's getNum(); onLoadMore compares it with orderList.size()
	 * to decide that no further page exists.
	 */
	private int num;
	/**
	 * Loaded once in init and applied to check_all, check_back and each row's choose view, so
	 * their check and uncheck strings are drawn in this font.
	 */
	private Typeface iconfont;
	@Override
	@RequiresApi(api = 16)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		setTitleBar(100);
		ViewUtils.inject(this);
		init();
		// Requests page 0 of status "0", which is the all-orders tab selected by default.
		getOrder("0", count);
		mylist.setPullLoadEnable(true);
		mylist.setXListViewListener(this);
		adapter = new MyOrderAdapter(getApplicationContext(), orderList);
		mylist.setAdapter(adapter);
		mContext = this;
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderActivity.this,OrderDetailActivity.class);
				intent.putExtra("title", "订单详情");
				try {
					// The click position is lowered by one before indexing orderList, so position
					// 1 opens the first order. An empty URL still opens a screen, but
					// RuntBuildingActivity replaces the detail screen; any exception, such as a
					// null URL or an out-of-range index, falls back to the same activity.
					String path = orderList.get(position-1).getOrderDetailUrl();
					if(path.equals("")){
						intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
					}
					intent.putExtra("url", path);
				} catch (Exception e) {
					e.printStackTrace();
					intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
				}
				startActivity(intent);
			}
		});
		
		// Chooses the background from the list's item count at this moment: the no-data image when
		// it is 0, otherwise the light grey 0xffeeeeee.
		if(mylist.getCount() == 0){
			mylist.setBackground(getResources().getDrawable(R.drawable.image_no_data) );
		}else{
			mylist.setBackgroundColor(0xffeeeeee);
		}
	}
	/**
	 * Tab index 0..5 in on-screen order; it selects the status code in every reload switch and
	 * whether rows show the select box.
	 */
	private int click_index = 0;//默认是0，所以为全部订单，颜色会变化
	public void init(){
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		mHandler = new Handler();
		orderList = new ArrayList<Order>();
		all_order.setTextColor(getResources().getColor(R.color.application_title_blue));
		click_index = 0;
		indicator0.setVisibility(View.GONE);
		check_all.setTypeface(iconfont);
		check_back.setTypeface(iconfont);
	}
	
	/**
	 * Every tab handler follows the same order: reset the page to 0, clear both selection maps,
	 * hide the bottom bar, empty the list and notify so stale rows vanish, then record the tab,
	 * recolor, and fetch page 0.
	 */
	@OnClick(R.id.all_order) public void all(View v){
		count = 0;
		cmap.clear(); //清空HashMap 么有选中
		changeMap.clear();//清空修改价格集合
		bottomCheckLayout.setVisibility(View.GONE);//隐藏按钮布局
		orderList.clear();
		adapter.notifyDataSetChanged();
		click_index = 0;
		initColor(click_index);
		getOrder("0", count);
	}
	
	@OnClick(R.id.wait_pay) public void waitPay(View v){
		check_all.setText(R.string.uncheck);
		cmap.clear();
		changeMap.clear();
		count = 0;
		// cmap was cleared just above, so it holds no 1 here and this always takes the GONE
		// branch.
		if(cmap.containsValue(1)){
			bottomCheckLayout.setVisibility(View.VISIBLE);
		}else{
			bottomCheckLayout.setVisibility(View.GONE);
		}
		orderList.clear();
		adapter.notifyDataSetChanged();
		click_index = 1;
		initColor(click_index);
		getOrder("1",count);
	}
	
	@OnClick(R.id.wait_send) public void waitSend(View v){
		check_all.setText(R.string.uncheck);
		cmap.clear(); 
		changeMap.clear();
		count = 0;
		
		orderList.clear();
		adapter.notifyDataSetChanged();
		if(cmap.containsValue(1)){
			bottomCheckLayout.setVisibility(View.VISIBLE);
		}else{
			bottomCheckLayout.setVisibility(View.GONE);
		}
		click_index = 2;
		initColor(click_index);
		getOrder("2",count);
	}
	
	@OnClick(R.id.wait_reciver) public void alreadySent(View v){
		count = 0;
		cmap.clear();
		changeMap.clear();
		bottomCheckLayout.setVisibility(View.GONE);
		orderList.clear();
		adapter.notifyDataSetChanged();
		click_index = 3;
		initColor(click_index);
		getOrder("3",count);
	}
	
	@OnClick(R.id.compled) public void compleLayout(View v){
		count = 0;
		cmap.clear();
		changeMap.clear();
		bottomCheckLayout.setVisibility(View.GONE);
		orderList.clear();
		adapter.notifyDataSetChanged();
		click_index = 4;
		initColor(click_index);
		// The fifth tab (index 4) requests status "5", not "4".
		getOrder("5",count);
	}
	
	@OnClick(R.id.returnGoods) public void returnLayout(View v){
		count = 0;
		cmap.clear();
		changeMap.clear();
		bottomCheckLayout.setVisibility(View.GONE);
		orderList.clear();
		adapter.notifyDataSetChanged();
		click_index = 5;
		initColor(click_index);
		// Tab index 5 requests status "7", the state value getView handles through the cancel
		// fields.
		getOrder("7",count);
	}
	
	
	/**
	 * Paints the tab at click_index in application_title_blue and the other five in
	 * sys_font_color_deep; every branch hides all six indicators. An index outside 0..5 changes
	 * nothing.
	 */
	public void initColor(int click_index){
		switch (click_index) {
		case 0:
			all_order.setTextColor(getResources().getColor(R.color.application_title_blue));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			indicator0.setVisibility(View.GONE);
			indicator1.setVisibility(View.GONE);
			indicator2.setVisibility(View.GONE);
			indicator3.setVisibility(View.GONE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
			break;
		case 1:
			wait_pay.setTextColor(getResources().getColor(R.color.application_title_blue));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			indicator1.setVisibility(View.GONE);
			indicator0.setVisibility(View.GONE);
			indicator2.setVisibility(View.GONE);
			indicator3.setVisibility(View.GONE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
			break;
		case 2:
			wait_send.setTextColor(getResources().getColor(R.color.application_title_blue));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			indicator2.setVisibility(View.GONE);
			indicator1.setVisibility(View.GONE);
			indicator0.setVisibility(View.GONE);
			indicator3.setVisibility(View.GONE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
			break;
		case 3:
			wait_reciver.setTextColor(getResources().getColor(R.color.application_title_blue));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			indicator3.setVisibility(View.GONE);
			indicator1.setVisibility(View.GONE);
			indicator2.setVisibility(View.GONE);
			indicator0.setVisibility(View.GONE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
			break;
		case 4:
			compled.setTextColor(getResources().getColor(R.color.application_title_blue));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			returnGoods.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			indicator4.setVisibility(View.GONE);
			indicator1.setVisibility(View.GONE);
			indicator2.setVisibility(View.GONE);
			indicator3.setVisibility(View.GONE);
			indicator0.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
			break;
		case 5:
			returnGoods.setTextColor(getResources().getColor(R.color.application_title_blue));
			all_order.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_pay.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_send.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			wait_reciver.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			compled.setTextColor(getResources().getColor(R.color.sys_font_color_deep));
			indicator5.setVisibility(View.GONE);
			indicator1.setVisibility(View.GONE);
			indicator2.setVisibility(View.GONE);
			indicator3.setVisibility(View.GONE);
			indicator4.setVisibility(View.GONE);
			indicator0.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the login token, the zero-based page c as a string, and the status code. Each page
	 * that succeeds is appended, so callers clear orderList first when they want a fresh list. The
	 * progress dialog opened here is hidden on every path shown: success, non-"1" result, bad
	 * encoding and malformed JSON.
	 */
	public void getOrder(final String status,int c){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("count", c+"");
		params.put("status", status);//状态
		showProgressDialog(getResources().getString(R.string.loading_data));
		AUtils.post("https://shop.example/weshop/index.php?g=AppInterface&m=Order&a=orderList1", params, new AUtils.Callback() {
			
			@Override
			public void response(String url, byte[] bytes) {
				try {
					String json = new String(bytes,"utf-8");
					JSONObject obj = new JSONObject(json);
					// Reset before the result check, so a failed response leaves an empty temp
					// list instead of the previous page.
					orderListTemp = new ArrayList<Order>();
					if(obj.getString("result").equals("1")){
						hideProgressDialog();
						JSONArray arr = obj.getJSONObject("data").getJSONArray("orderList");
						Gson gson = new Gson();
						// The TypeToken keeps the generic List<Order> type, which Gson needs in
						// order to build Order objects instead of plain maps.
						orderListTemp = gson.fromJson(arr.toString(),new TypeToken<List<Order>>() {}.getType());
						orderList.addAll(orderListTemp);
						// Marks only the newly appended positions as unchecked. Example: with 10
						// orders already loaded and a page of 10 arriving, j runs 10..19, so cmap
						// keys stay contiguous from 0 and match orderList indexes.
						for(int j = orderList.size() - orderListTemp.size();j<orderList.size();j++){
							cmap.put(j, 0);
						}
						adapter.notifyDataSetChanged();
					
					} else {
						hideProgressDialog();
					}
					
				} catch (UnsupportedEncodingException e) {
					hideProgressDialog();
					e.printStackTrace();
				} catch (JSONException e) {
					hideProgressDialog();
					e.printStackTrace();
				}
			}
			
			@Override
			public boolean isCanncel(String url) {
				return false;
			}
		});
	}


	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then rebuilds the current tab from page 0, dropping the list, the
		// selection and the check-all label before the new request.
		mHandler.postDelayed(new Runnable() {//延时
			@Override
			public void run() {
				
				count = 0;
				orderList.clear();
				adapter.notifyDataSetChanged();
				
				check_all.setText(R.string.uncheck);//顶部布局栏
				cmap.clear();// 隐藏的是否选择状态表
				changeMap.clear();
				// Uses the same tab-to-status mapping as the tab handlers, so a refresh keeps the
				// selected tab.
				switch (click_index) {//根据click标签判断，刷新时 点击状态 不会变
				case 0:

					getOrder("0",count);//第一个0是订单状态，第二个count是第几页订单	第一页是0
					
					break;
				case 1:
									
					getOrder("1",count);
					
					break;
				case 2:
	
					getOrder("2", count);
					
					break;
				case 3:

					getOrder("3",count);
					
					break;
				case 4:
	
					getOrder("5",count);
							
					break;
				case 5:
					
					getOrder("7", count);
					
					break;
				default:
					break;
				}
				
				// Stops both the header and footer animations once the request has been issued.
				onLoad();
			}
		}, 2000);
	
	}
		 
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
	
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// When num matches the number of loaded orders, a last-page toast is shown and
				// nothing is fetched. Example: num 20 with 20 orders loaded stops here, while 20
				// against 10 loaded goes on to the next page.
				if(num==orderList.size()){
					Toast.makeText(getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
					onLoad();
				}else{
					// Incremented before the request, so count always names the last page asked
					// for; after two load-mores it is 2 and page "2" is fetched.
					count++;
					switch (click_index) {//根据click标签判断，刷新时 点击状态 不会变
					case 0:

						getOrder("0",count); //count++ 下一页
						
						break;
					case 1:
										
						getOrder("1",count);
						
						break;
					case 2:
		
						getOrder("2", count);
						
						break;
					case 3:

						getOrder("3",count);
						
						break;
					case 4:
		
						getOrder("5",count);
								
						break;
					case 5:
						
						getOrder("7", count);
						
						break;
					default:
						break;
					}
					onLoad();
				}
			}
		}, 2000);
	}
	//停止异步加载
	private void onLoad() {
		mylist.stopRefresh();
		mylist.stopLoadMore();
		mylist.setRefreshTime(SharedPreferencesUtil.readTime(getApplicationContext()));
	}
	
	/**
	 * Draws one order per row and reads the outer activity's cmap, click_index, iconfont and uid;
	 * its orderList field is the activity's list object passed in onCreate.
	 */
	class MyOrderAdapter extends BaseAdapter{
		private Context context;
		private List<Order> orderList;
		public MyOrderAdapter(Context context,List<Order> orderList){
			this.context = context;
			this.orderList = orderList;
		}
		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, matching the cmap keys and the button tags.
			return position;
		}
		
		@RequiresApi(api = 16)
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RuntOrderHolder viewHolder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.runt_adapter_order, null);
				viewHolder = new RuntOrderHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (RuntOrderHolder) convertView.getTag();
			}
			
			BitmapUtils bitmapUtils = new BitmapUtils(OrderActivity.this);
				
			viewHolder.choose.setTypeface(iconfont);
			// The select box (view and choose_layout1) shows only on tabs 1 and 2; all other tabs
			// hide it.
			if(click_index == 1||click_index==2){
			
				viewHolder.view.setVisibility(View.VISIBLE);
				viewHolder.choose_layout1.setVisibility(View.VISIBLE);
			}else{
				viewHolder.view.setVisibility(View.GONE);
				viewHolder.choose_layout1.setVisibility(View.GONE);
			}
			
			// A stored 0 shows the uncheck string and any other value shows check; getOrder's
			// seeding means new rows start unchecked.
			if(cmap.get(position)==0){
				viewHolder.choose.setText(R.string.uncheck);
			}else{
				viewHolder.choose.setText(R.string.check);
			}
			
			
			// Toggles the row whose position was stored in the tag near the end of getView: 0
			// becomes 1 and the Order goes into changeMap, 1 becomes 0 and it is removed. The
			// bottom bar shows while any row is selected.
			viewHolder.view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					if(cmap.get(index)==0){//没有被选中的时候  的点击事件
						cmap.put(index, 1);
						changeMap.put(index, orderList.get(index));
					}else{
						cmap.put(index, 0);
						changeMap.remove(index);
					}
					if(cmap.containsValue(0)){
						check_all.setText(R.string.uncheck);
					
					}
					if(cmap.containsValue(1)){
						bottomCheckLayout.setVisibility(View.VISIBLE);
					}else{
						bottomCheckLayout.setVisibility(View.GONE);
					}

					// Scans keys 0..size-1, relying on cmap keys being contiguous from 0 as
					// getOrder builds them; check_all shows check, and check_back uncheck, only
					// when no row is unselected.
					boolean flag = false;
					for(int i = 0;i < cmap.size();i++){
						if(cmap.get(i)==0){
							flag = true;
						}
					}
					if(flag){
						check_all.setText(R.string.uncheck);
					}else{
						check_all.setText(R.string.check);
						check_back.setText(R.string.uncheck);
					}
					
					
					// Redraws every row so the toggled check string appears.
					notifyDataSetChanged();//刷新
				}
			});
			
			// Integer.parseInt throws on a null or non-numeric value, and num ends up holding the
			// value from the last row drawn.
			num = Integer.parseInt(orderList.get(position).getNum());
			viewHolder.product_name.setText(orderList.get(position).getItemName());
			String imgUrl =  orderList.get(position).getItem_thumb();
			mCancelType = orderList.get(position).getCancel_type();
			mCancelStatus = orderList.get(position).getCancel_status();
			mCancelDeal = orderList.get(position).getCancel_deal();
			mCancelPrice = orderList.get(position).getCancel_price();
			
			if(imgUrl != null && !"".equals(imgUrl) && imgUrl.lastIndexOf(".")>imgUrl.lastIndexOf("shop.example")+"shop.example".length()){
				bitmapUtils.display(viewHolder.imgHead, imgUrl);
			}else{
				viewHolder.imgHead.setImageDrawable(getResources().getDrawable(R.drawable.defaultcovers));
			}
			viewHolder.order_state.setText(orderList.get(position).getStatus());
			viewHolder.order_state.setTextColor(Color.parseColor("#ed1111"));
			viewHolder.product_price.setText(""+orderList.get(position).getRealPrice());
			String colorType = orderList.get(position).getItemCatalog();
			// A null, empty or literal "null" catalog counts as missing and shows the fixed
			// no-color label instead.
			if(colorType != null && !"".equals(colorType) && !"null".equals(colorType)){
				viewHolder.product_color.setText(""+colorType);
			}else{
				viewHolder.product_color.setText("颜色分类：无");
			}
			viewHolder.product_num.setText(""+orderList.get(position).getItem_num());
			viewHolder.order_id.setText(""+orderList.get(position).getOrdersn());
			String dateStr = orderList.get(position).getTime();
			// The time is read as a long and formatted as yyyy-MM-dd HH:mm:ss; when it is missing,
			// order_time is not set for this row.
			if(dateStr!= null && !"".equals(dateStr) && !"null".equals(dateStr) ){
				dateStr = DateUtils.formatData("yyyy-MM-dd HH:mm:ss", Long.parseLong(dateStr));
				viewHolder.order_time.setText(""+dateStr);
			}
			String str = orderList.get(position).getOrder_type();
			// The fen view is hidden for order types "1" and "2" and shown for all others.
			if(str.equals("1") || str.equals("2")){
				viewHolder.fen.setVisibility(View.GONE);
			}else{
				viewHolder.fen.setVisibility(View.VISIBLE);
			}
			String state = orderList.get(position).getState();
			String root = orderList.get(position).getRoot();
			String type = orderList.get(position).getOrder_type();
			// True when the logged-in uid equals the order's supply_id; it unlocks the edit and
			// logistics buttons for shipment-pending orders below.
			boolean flag = uid.equals(orderList.get(position).getSupply_id());//判断当前登录用户是否是提交货源用户
			// Sets defaults first (black status text, only the right button, labelled view
			// details). Rows are recycled, so each case below sets all three buttons' visibility
			// again rather than relying on what an earlier row left.
			viewHolder.order_state.setTextColor(Color.BLACK);
			viewHolder.middle.setVisibility(View.GONE);
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.left.setVisibility(View.GONE);
			viewHolder.right.setText("查看详情");
			// State "3" (awaiting receipt) shows only the logistics button; "4" and "5"
			// (completed) show only details.
			if(state.equals("3")){//待收货
				viewHolder.middle.setVisibility(View.GONE);
				viewHolder.right.setVisibility(View.VISIBLE);
				viewHolder.left.setVisibility(View.GONE);
				viewHolder.right.setText("查看物流");
			}else if(state.equals("4") || state.equals("5")){//交易完成
				viewHolder.middle.setVisibility(View.GONE);
				viewHolder.right.setVisibility(View.VISIBLE);
				viewHolder.left.setVisibility(View.GONE);
				viewHolder.right.setText("查看详情");
			}else if(state.equals("2")){//待发货
				viewHolder.order_state.setTextColor(Color.RED);
				// A shipment-pending order shows edit, details and fill-logistics when its type is
				// "1" or "2" or the current user supplied it; otherwise only details.
				if (type.equals("1") || type.equals("2") || flag) {
					viewHolder.middle.setVisibility(View.VISIBLE);
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.left.setVisibility(View.VISIBLE);
					viewHolder.left.setText("修改订单");
					viewHolder.middle.setText("查看详情");
					viewHolder.right.setText("填写物流");
				} else {
					viewHolder.middle.setVisibility(View.GONE);
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.left.setVisibility(View.GONE);
					viewHolder.right.setText("查看详情");
				}
			}else if(state.equals("1")){//待付款
				viewHolder.order_state.setTextColor(Color.BLUE);	
				// A payment-pending order with root "0" shows only details; any other root shows
				// edit, remind-payment and close-order.
				if (root.equals("0")){
					viewHolder.middle.setVisibility(View.GONE);
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.left.setVisibility(View.GONE);
					viewHolder.right.setText("查看详情");
				}else{
					viewHolder.middle.setVisibility(View.VISIBLE);
					viewHolder.right.setVisibility(View.VISIBLE);
					viewHolder.left.setVisibility(View.VISIBLE);
					viewHolder.left.setText("修改订单");
					viewHolder.middle.setText("提醒付款");
					viewHolder.right.setText("关闭订单");
				}
			}else if("7".equals(state)){
				if("0".equals(mCancelType)){
					if("0".equals(mCancelStatus)){
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.GONE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setText("查看进度");
					}else if("1".equals(mCancelStatus)){
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.GONE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setText("查看进度");
					}else if("3".equals(mCancelStatus)){
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.GONE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setText("退款完成");
					}
				}else if("1".equals(mCancelType)){
					if("0".equals(mCancelDeal)){
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.GONE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setText("退款信息");
					}else if("1".equals(mCancelDeal)){
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.GONE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setText("查看详情");
					}else if("2".equals(mCancelDeal)){
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.GONE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setText("确认收货");
					}else if("3".equals(mCancelDeal)){
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.GONE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setText("等待系统处理");
					}else if("4".equals(mCancelDeal)){
						viewHolder.left.setVisibility(View.GONE);
						viewHolder.middle.setVisibility(View.GONE);
						viewHolder.right.setVisibility(View.VISIBLE);
						viewHolder.right.setText("退货完成");
					}
				}
			}
			
			// Final copies let the click handlers read the button's current label. Handlers act by
			// comparing that text, so the labels set above and the strings compared below must
			// stay identical.
			final TextView left = viewHolder.left;
			
			viewHolder.left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The position comes from the tag set at the end of getView, not from the
					// captured position, so it matches the row the button is bound to when
					// clicked.
					int index = Integer.parseInt(v.getTag().toString());
					
					
					// Only the edit label acts; it passes the whole Order as a Serializable extra
					// to GZWChangeOrderActivity.
					if(left.getText().toString().equals("修改订单")){
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", orderList.get(index));
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(OrderActivity.this, GZWChangeOrderActivity.class);//跳转界面
						startActivity(intent);
					}
					
				}
			});
			
			final TextView right = viewHolder.right;
			
			viewHolder.right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
				
					if(right.getText().toString().equals("处理售后")){
						Intent afterintent = new Intent(OrderActivity.this,RuntHandleAfterActivity.class);
						afterintent.putExtra("title", "处理售后");
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", orderList.get(index));
						afterintent.putExtras(bundle);
						startActivity(afterintent);
						
					}else if(right.getText().toString().equals("填写物流")){
						Intent inpuintent = new Intent(OrderActivity.this,RuntInputExpreActivity.class);
						inpuintent.putExtra("title", "填写物流信息");
						try {
							inpuintent.putExtra("orderId", orderList.get(index).getId());
							startActivity(inpuintent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(OrderActivity.this, "获取不到订单信息", Toast.LENGTH_SHORT).show();
						}
					}else if(right.getText().toString().equals("查看物流")){
						Intent intent = new Intent(OrderActivity.this,OrderDetailActivity.class);
						intent.putExtra("title", "物流详情");
						try {
							intent.putExtra("url", orderList.get(index).getOrderDetailUrl());
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
						}
						startActivity(intent);
						
					}
					else if(right.getText().toString().equals("关闭订单")){
						//关闭订单
						Map<String,String> params = new HashMap<String, String>();
						// Runs the close request on a new thread, with a fresh token read through
						// GzwUtils. Looper.prepare lets Toast be created on this background
						// thread, and Looper.loop then processes its messages.
						String token = GzwUtils.getToken(getApplicationContext());
						String orderId= orderList.get(index).getId();
						
						params.put("token", token);
						params.put("orderId", orderId);

						new Thread(){
							@Override
							public void run() {
								
								String release_data = GzwHttpUtils.submitPostData("https://shop.example/weshop/index.php?g=AppInterface&m=Order&a=closeOrder", params,"utf-8");
								Looper.prepare();
								// A reply is parsed only if it starts with "{"; anything else
								// gives the check-network toast.
								if (release_data.startsWith("{")) {
									List<Map<String, Object>> data_str = GzwParse.parse(release_data);
									int result = (Integer) data_str.get(0).get("result");
									String msg = (String) data_str.get(0).get("msg");
									if(result == 1) {
										Toast.makeText(getApplicationContext(), "该订单已关闭",Toast.LENGTH_SHORT).show();
										
										// List changes are posted to the UI thread. It refetches
										// pages 0..count so the list regains its length: status
										// "1" when on tab 1, and status "0" for any other tab.
										// Example: count 2 issues three requests, for pages 0, 1
										// and 2.
										runOnUiThread(new Runnable() {
											public void run() {
												if (click_index == 1) {
													cmap.clear();
													changeMap.clear();
													orderList.clear();
													adapter.notifyDataSetChanged();
													for (int i = 0; i < count + 1; i++) {
														getOrder("1", i);	
													}
												} else{
													cmap.clear();
													changeMap.clear();
													orderList.clear();
													adapter.notifyDataSetChanged();
													for (int i = 0; i < count + 1; i++) {
														getOrder("0", i);	
													}
										
												}
											}
										});
									} else {
										Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),"请检查网络连接···", Toast.LENGTH_SHORT).show();
								}
								GzwUtils.quitLooperLater();
								Looper.loop();
							}
						}.start();					
					}
					else if(right.getText().toString().equals("查看详情")){
						Intent intent = new Intent(OrderActivity.this,OrderDetailActivity.class);
						intent.putExtra("title", "订单详情");
						try {
							// An empty detail URL opens RuntBuildingActivity instead, and so does
							// any exception while reading it.
							String path = orderList.get(index).getOrderDetailUrl();
							if(path.equals("")){
								intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
							}
							intent.putExtra("url", path);
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
						}
						startActivity(intent);
					}else if(right.getText().toString().equals("查看进度")){
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", orderList.get(index));
						Intent intent = new Intent(OrderActivity.this,ProgressQueryActivity.class);
						intent.putExtra("title", "退款进度");
						intent.putExtras(bundle);
						// Every branch ends at ProgressQueryActivity with the refund-progress
						// title and the Order bundle; the URL extra is added only when reading it
						// does not throw.
						try {
							String path = orderList.get(index).getOrderDetailUrl();
							if(path.equals("")){
								intent.setClass(OrderActivity.this, ProgressQueryActivity.class);
								intent.putExtra("title", "退款进度");
								intent.putExtras(bundle);
							}
							intent.putExtra("url", path);
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, ProgressQueryActivity.class);
							intent.putExtra("title", "退款进度");
							intent.putExtras(bundle);
						}
						startActivity(intent);
					}
				}
			});
			final TextView middle = viewHolder.middle;
			
			viewHolder.middle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(v.getTag().toString());
					// Mirrors the left button: the edit label opens GZWChangeOrderActivity, and
					// details follows the same empty-URL and exception fallback as the right
					// button.
					if(middle.getText().toString().equals("修改订单")){
						Bundle bundle = new Bundle();
						bundle.putSerializable("bundle", orderList.get(index));
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(OrderActivity.this, GZWChangeOrderActivity.class);
						startActivity(intent);
						
					}else if(middle.getText().toString().equals("查看详情")){
						Intent intent = new Intent(OrderActivity.this,OrderDetailActivity.class);
						intent.putExtra("title", "订单详情");
						try {
							String path = orderList.get(index).getOrderDetailUrl();
							if(path.equals("")){
								intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
							}
							intent.putExtra("url", path);
						} catch (Exception e) {
							e.printStackTrace();
							intent.setClass(OrderActivity.this, RuntBuildingActivity.class);
						}
						startActivity(intent);
					}else if(middle.getText().toString().equals("提醒付款")){
						Map<String,String> params = new HashMap<String, String>();
						String token = GzwUtils.getToken(getApplicationContext());
						String orderId= orderList.get(index).getId();
						
						params.put("token", token);
						params.put("orderId", orderId);
						
						new Thread(){
							@Override
							public void run() {
								String release_data = GzwHttpUtils.submitPostData("https://shop.example/weshop/index.php?g=AppInterface&m=Order&a=Remind", params,"utf-8");
								Looper.prepare();
								try {
									// A reply that is not valid JSON ends in JSONException and the
									// check-network toast.
									if(new JSONObject(release_data).getString("result").toString().equals("1")){
										Toast.makeText(OrderActivity.this.getApplicationContext(), "提醒成功", Toast.LENGTH_SHORT).show();
										runOnUiThread(new Runnable() {
											public void run() {
												orderList.clear();
												adapter.notifyDataSetChanged();
												 if(click_index == 0){
													for (int i = 0; i < count+1; i++) {
														getOrder("0",i); 
													}
												}else if(click_index ==1){
													for (int i = 0; i < count+1; i++) {
														getOrder("1",i); 
													}
												}
											}
										});
									}else{
										Toast.makeText(OrderActivity.this.getApplicationContext(), "提醒失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(OrderActivity.this.getApplicationContext(), "请检查网络连接···", Toast.LENGTH_SHORT).show();
								}		
								GzwUtils.quitLooperLater();
								Looper.loop();
									
								
							};
						}.start();		
					}
				}
			});

			// Tags are set on every bind, including recycled views, so the handlers above always
			// read this row's current position.
			viewHolder.left.setTag(position);
			viewHolder.middle.setTag(position);
			viewHolder.right.setTag(position);
			viewHolder.choose_layout.setTag(position);
			viewHolder.view.setTag(position);
			return convertView;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Returning to this screen clears the selection and refetches pages 0..count of the current
	 * tab, so the list keeps the length it had. Example: count 1 issues requests for pages 0 and
	 * 1.
	 */
	@Override
	protected void onRestart() {
		check_all.setText(R.string.uncheck);
		cmap.clear();
		changeMap.clear();
		switch (click_index) {
		case 0:
			orderList.clear();
			adapter.notifyDataSetChanged();
			for(int i = 0;i<count+1;i++){
				getOrder("0",i);
			}
			
			break;
		case 1:
			orderList.clear();
			adapter.notifyDataSetChanged();
			for(int i = 0;i<count+1;i++){
				getOrder("1",i);
			}
			
			break;
		case 2:
			orderList.clear();
			adapter.notifyDataSetChanged();
			for(int i = 0;i<count+1;i++){
				getOrder("2",i);
			}
			
			break;
		case 3:
			orderList.clear();
			adapter.notifyDataSetChanged();
			for(int i = 0;i<count+1;i++){
				getOrder("3",i);
			}
			
			break;
		case 4:
			orderList.clear();
			adapter.notifyDataSetChanged();
			for(int i = 0;i<count+1;i++){
				getOrder("5",i);
			}
			break;
		case 5:
			orderList.clear();
			adapter.notifyDataSetChanged();
			for(int i = 0;i<count+1;i++){
				getOrder("7",i);
			}
			
			break;
		default:
			break;
		}
		super.onRestart();
	}
	/**
	 * Zero-based index of the last page requested for the current tab; reset to 0 by tab changes
	 * and refresh, and raised by load-more.
	 */
	private int count = 0;
	/**
	 * Maps position to 0 (unchecked) or 1 (checked); getOrder fills keys 0..n-1 to match
	 * orderList, and the loops in this class run over that range.
	 */
	private Map<Integer, Integer> cmap = new HashMap<Integer, Integer>();
	/**
	 * Maps position to the checked Order; it is kept in step with cmap's 1 entries and handed to
	 * ChangeOrderMActivity.
	 */
	private Map<Integer,Order> changeMap = new HashMap<Integer, Order>();
	
	
	/**
	 * Sets every key 0..size-1 to 1 and stores each Order in changeMap, so all loaded rows become
	 * selected.
	 */
	@OnClick(R.id.check_all) public void checkAll_Layout(View v){
	
		check_all.setText(R.string.check);
		check_back.setText(R.string.uncheck);
		for(int i = 0;i <cmap.size();i++){
			cmap.put(i, 1);
			changeMap.put(i, orderList.get(i));
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Flips each row's state and updates changeMap to match. If no 0 remains afterwards, the
	 * labels switch to all-checked. Example: states 1,0,0 become 0,1,1, so check_all stays
	 * uncheck.
	 */
	@OnClick(R.id.check_back) public void checkBack_Layout(View v){	
		check_all.setText(R.string.uncheck);
		check_back.setText(R.string.check);
		for(int i = 0;i <cmap.size();i++){
			if(cmap.get(i)==0){
				cmap.put(i, 1);
				changeMap.put(i, orderList.get(i));
			}else{
				cmap.put(i, 0);
				changeMap.remove(i);
			}
		}
		if(!cmap.containsValue(0)){
			check_all.setText(R.string.check);
			check_back.setText(R.string.uncheck);
		}
		adapter.notifyDataSetChanged();
			
	}
	
	
	/**
	 * Wraps changeMap in a MapOrder so the selected orders travel as one Serializable extra named
	 * "list".
	 */
	@OnClick(R.id.toChangePrice_Layout) public void changeLayout(View v){
		Intent intent = new Intent();
		intent.setClass(OrderActivity.this, ChangeOrderMActivity.class);
		MapOrder m = new MapOrder();
		m.setMyMap(changeMap);
		Bundle b = new Bundle();
		b.putSerializable("list", m);
		intent.putExtras(b);
		startActivity(intent);
	}
	/**
	 * A message with what == 1 redraws the list through the adapter; any other value is ignored.
	 */
	Handler handler = new Handler(){		 
		@Override
		 public void handleMessage(Message msg) {
	        switch (msg.what) {
	       
	        case 1:
	        	adapter.notifyDataSetChanged();
	            break;
	        default:
	            break;
	        }
	    }
	};
}
