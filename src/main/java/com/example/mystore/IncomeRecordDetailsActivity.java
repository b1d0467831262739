/*
 * Shows the details of one income record whose id arrives as the bankAccountId intent extra.
 * onCreate binds the views and calls detailsPort, which shows a progress dialog and starts
 * DetailThread; the thread posts the request synchronously, dismisses the dialog, and on a JSON
 * reply with result 1 hands the raw text to MyHandler. The handler switches to the UI thread,
 * where initView parses the text again and fills the views from the first parsed map. The thread
 * and the handler reach the activity only through weak references, so a closed activity is
 * skipped.
 */
package com.example.mystore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;
import com.example.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单明细界面
 */
public class IncomeRecordDetailsActivity extends BaseActivity {
	
	/**
	 * Set only by initView; holds the parsed record list, of which only the first entry is read.
	 */
	private List<Map<String, Object>> data;
	
	private TextView record_recipients,record_address,record_contact,order_state,productName,num,price,total,real,order_id,pay_id,order_account,order_payment_time;
	private ImageView record_details_img;
	
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.gzw_record_details);    	
    	setTitleBar(100);
    	record_recipients = (TextView) findViewById(R.id.record_recipients);
    	record_address = (TextView) findViewById(R.id.record_address);
    	record_contact = (TextView) findViewById(R.id.record_contact);
    	order_state = (TextView) findViewById(R.id.order_state);
    	productName = (TextView) findViewById(R.id.productName);
    	num = (TextView) findViewById(R.id.num);
    	price = (TextView) findViewById(R.id.price);
    	total = (TextView) findViewById(R.id.total);
    	real = (TextView) findViewById(R.id.real);
    	order_id = (TextView) findViewById(R.id.order_id);
    	pay_id = (TextView) findViewById(R.id.pay_id);
    	order_account = (TextView) findViewById(R.id.order_account);
    	order_payment_time = (TextView) findViewById(R.id.order_payment_time);
    	record_details_img = (ImageView) findViewById(R.id.record_details_img);
		String bankAccountId = getIntent().getStringExtra("bankAccountId");
		
		
		// A missing extra gives null, which is put into the request parameters as is.
		detailsPort(bankAccountId);
    	
    	
    }
    
    //请求网络数据
    public void detailsPort(String bankAccountId)
    {
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("token", GzwUtils.getToken(mContext));
    	params.put("bankAccountId", bankAccountId);
    	RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
		dialog.setMessage("正在加载数据···");
		dialog.show();
		// The activity is passed as the Context so the thread can later cast it back and deliver
		// the result to it.
		new DetailThread(dialog, params, this).start();
    	
    	
    }
    
    
    //请求网络的线程
    private static class DetailThread extends Thread
    {
    	private RuntCustomProgressDialog dialog;
    	private Map<String, String> params;
    	/**
    	 * Weak so a running request does not keep a closed activity alive; get() returns null once
    	 * it has been collected.
    	 */
    	private WeakReference<Context> reference;
    	
    	public DetailThread(RuntCustomProgressDialog d, Map<String, String> p, Context mContext)
    	{
    		dialog = d;
    		params = p;
    		reference = new WeakReference<Context>(mContext);
    	}
    	
    	@Override
    	public void run() {
    		super.run();
    		// Blocking call, which is why it runs on this worker thread rather than on the UI
    		// thread.
    		String details_data = GzwHttpUtils.submitPostData("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=MyIncome&a=bankInoutDetail", params, "utf-8");
    		LogUtils.logi("收入详情details_data", details_data);
    		// Prepares a looper on this worker thread so that the Toast calls and the handler
    		// created below have a queue to run on.
    		Looper.prepare();
			// Any reply not starting with an opening brace, including an empty string, is treated
			// as a network failure.
			if (details_data.startsWith("{")) {
				dialog.dismiss();
				// Parsed here only to read result and msg from the first entry; initView parses
				// the same text again to fill the views.
				List<Map<String, Object>> data = GzwParse.getRecordDetailsParse(details_data);
				int result = (Integer) (data.get(0).get("result"));
				String msg = (String) (data.get(0).get("msg"));
				// Any result other than 1 shows the server's msg instead of the details.
				if (result==1) {
					IncomeRecordDetailsActivity activity = (IncomeRecordDetailsActivity) reference.get();
					if (activity!=null) {
						// Created after Looper.prepare on this thread, so it is bound to this
						// thread's looper and handleMessage runs here, not on the UI thread.
						MyHandler handler = new MyHandler(activity);
						Bundle bundle = new Bundle();
						// The raw JSON, not the parsed list, is passed on under the key data.
						bundle.putString("data", details_data);
						Message message = new Message();
						message.setData(bundle);
						handler.sendMessage(message);
					}
					
				}else {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}else {
				dialog.dismiss();
				Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
			}
			// Serves this thread's queue for the toast or message, then ends with the thread
			// when quitLooperLater quits the looper.
			GzwUtils.quitLooperLater();
			Looper.loop();
    	}
    }
    
  //处理请求回来的handler
  	private static class MyHandler extends Handler
  	{
  		/**
  		 * Weak for the same reason as the thread's reference: once the activity has been
  		 * collected, get() yields null and the message is dropped.
  		 */
  		private WeakReference<Context> reference;
  		
  		public MyHandler(Context context)
  		{
  			reference = new WeakReference<Context>(context);
  		}
  		
  		@Override
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			final IncomeRecordDetailsActivity activity = (IncomeRecordDetailsActivity) reference.get();
  			if (activity!=null && msg!=null && msg.getData()!=null) {
  				final String details_data = (String) msg.getData().get("data");
  				// Needed because the handler runs on the worker thread's looper, and views may
  				// only be touched from the UI thread.
  				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						activity.initView(details_data);
					}
				});
  			    				
  			}
  		}
  	}
    
    //填充界面
    private void initView(String detail_data)
	{
		// Each value below is read from the first map and converted with toString, so the parser
		// is expected to supply every key used here.
		data = GzwParse.getRecordDetailsParse(detail_data);
		record_recipients.setText(data.get(0).get("receiveName").toString());
		record_address.setText(data.get(0).get("receiveAddr").toString());
		record_contact.setText(data.get(0).get("receivePhone").toString());
		//判断商品图片的url数据是否为空
		String url = data.get(0).get("goods_url").toString();
		// An empty goods_url shows the bundled default cover instead of loading an image.
		if(!TextUtils.isEmpty(url))
		{
			mImageLoader.getBitmap(IncomeRecordDetailsActivity.this, record_details_img, null, 
					url, 0, false, false);
		}else
		{
			record_details_img.setImageResource(R.drawable.defaultcovers);
		}
		
		productName.setText(data.get(0).get("itemName").toString());
		// Amounts are shown exactly as returned with the yuan suffix appended; no number
		// formatting is applied.
		price.setText(data.get(0).get("itemPrice").toString()+"元");
		num.setText("x"+data.get(0).get("itemNum").toString());
		total.setText("总收入：" + data.get(0).get("itemTotalPrice").toString()+"元");
		order_id.setText(data.get(0).get("orderId").toString());
		pay_id.setText(data.get(0).get("orderType").toString());
		order_account.setText(data.get(0).get("memberId").toString());
		order_payment_time.setText(data.get(0).get("bankAccountTime").toString());
		real.setText("实收入：" + data.get(0).get("money").toString()+"元");
		pay_id.setText(data.get(0).get("trade_id").toString());
		order_state.setText("订单状态:" + data.get(0).get("orderState").toString());
	}
}
