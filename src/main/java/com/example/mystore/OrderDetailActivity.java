package com.example.mystore;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.tool.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器
 * 
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private Typeface iconfont;

	@ViewInject(R.id.back)
	private TextView back;
	
	@ViewInject(R.id.title_name)
	private TextView name;

	private WebView browser;
	
	private ProgressBar progressbar;

	private String url;
	
	public WebView mWebView;
	
	/**
	 * Own navigation history, oldest first, whose last entry is the page on screen. It starts with
	 * the launch address and lastUrl never shrinks it below one entry.
	 */
	private List<String> urlList = new ArrayList<String>();
	
	/**
	 * Built while the activity is constructed, so messages run on that thread and the title
	 * TextView is touched there. Only what == 1 is handled, and its obj must be non-null because
	 * toString is called on it.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		    public void handleMessage(Message msg) {
		      super.handleMessage(msg);
			  switch (msg.what) {
				case 1:
					 name.setText(msg.obj.toString());
					break;
				default:
					break;
			  }
		    }
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.runt_browser);
		ViewUtils.inject(this);
		SharedPreferencesUtil.writeCheckUpdateState("end", mContext);
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		back.setTypeface(iconfont);
		progressbar = (ProgressBar) findViewById(R.id.myProgressBar);  		
		url = this.getIntent().getStringExtra("url");
		if(url.toString().indexOf("://") == -1) {
			url = "http://" + url.toString();
		}	
		initCompent();
	}

	/**
	 * 初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initCompent() {
		browser = (WebView) findViewById(R.id.browser);
		browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings settings = browser.getSettings();
		settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		browser.setInitialScale(100);// 100%
		browser.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		Log.i("Runt", "正在跳转页面" + url);
		// Seeds the history with the start page, so Back on that page finishes the activity
		// instead of navigating.
		urlList.add(url);
		Message msg = new Message();	
		msg.what = 0x11112;
		msg.obj = mContext.getResources().getString(R.string.loading_data);
		
		browser.loadUrl(url);
	
		browser.setWebViewClient(new myWebViewClient());
		browser.setWebChromeClient(new WebChromeClient() {
			// webView 状态监听
			public void onProgressChanged(WebView view, int newProgress) {
				
				Log.i("onProgressChanged","--newProgress:--"+newProgress);
				// At 100 the bar is hidden. Any lower value shows it again if it was hidden, so
				// the next navigation brings it back, and then sets its value.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);// 加载完网页进度条消失
				} else {
					if (View.GONE == progressbar.getVisibility()) {
						progressbar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
					}
					progressbar.setProgress(newProgress);// 设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Message msg = new Message();
			    msg.what = 1;
			    msg.obj = title;
			    mHandler.sendMessage(msg);			    
			}
		});

		browser.getSettings().setSavePassword(false);
		
		String Scale = String.valueOf(browser.getScale());
		Log.i("Runt", "--Scale:--"+Scale);	
		int screenDensity = getResources().getDisplayMetrics().densityDpi; 
		Log.i("Runt","--screenDensity:--"+String.valueOf(screenDensity));
	}

	@OnClick(R.id.back)
	public void back_layout(View v) {		
		lastUrl();
	}
	
	@OnClick(R.id.title_return)
	public void close(View v) {
		finish();
	}
	
	/**
	 * 返回上一个页面，没有则关闭
	 */
	
	private void lastUrl() {
		// With at least two entries, it loads the second-to-last entry and drops the last one. For
		// example [A,B,C] loads B and leaves [A,B]. With one entry it closes the screen.
		if(urlList.size() > 1) {
			browser.loadUrl(urlList.get(urlList.size() - 2));
			urlList.remove(urlList.size() -1);
		}else {
			finish();
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key-up, so one press steps back exactly once.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			lastUrl();  		
		}
		// Every Back event, down or up, is reported as consumed so the default Back handling never
		// finishes the activity; other keys go on to the superclass.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	/** 
     * 自己编写WebViewClient，覆写shouldOverrideKeyEvent，一定要return true 
     */  
    private class myWebViewClient extends WebViewClient {  
  
        /**
         * Returning true tells the WebView that the app handles the key itself, so the page does
         * not receive it.
         */
        @Override  
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {  
        	Toast.makeText(mContext, "shouldOverrideKeyEvent", Toast.LENGTH_SHORT).show();  
            view.loadUrl("");  
  
            return true;  
        }  
        /**
         *  onLoadResource，你会发现这个方法被调用了很多次，原因是这个url中的网页中的图片资源也是
         *  WebView视为一个个的url来加载的，在真实的编写中这个回调方法会被调用多次，一定要注意
         */
        @Override  
        public void onLoadResource(WebView view, String url) {  
            super.onLoadResource(view, url);  
            mBaseHandler.sendEmptyMessage(0x11113);
            Log.i("WebView", "onLoadResource "+url);  
        }  
        
        /*
		*回调方法，当网页结束的时候回调
		*/
		@Override
		public void onPageFinished(WebView view, String url) {
			mBaseHandler.sendEmptyMessage(0x11113);
			Log.i("WebView", "onPageFinished "+url);
		}  
              
        /**
         * Keeps urlList in step with link clicks for addresses that do not contain the checked
         * host string. If the address is already in the list, every entry after it is removed and
         * nothing is appended; otherwise it is appended. For example, with [A,B,C], clicking B
         * gives [A,B] and clicking D gives [A,B,C,D].
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {        	
			Log.i("UrlLoading", "UrlLoading 正在跳转页面" + url);
			if (url.indexOf("baidu.com") == -1) {				
				boolean flag = false;
				for (int i = 0; i < urlList.size(); i++) {
					if (urlList.get(i).equals(url)) {
						flag = true;
					} else if (flag) {
						urlList.remove(i);
						// Steps the index back because remove shifts the next entry into slot i.
						i--;
					}
				}
				if (!flag) {					
					urlList.add(url);
				}
				view.loadUrl(url);
			} else {
				WebBackForwardList backForwardList = view.copyBackForwardList();
				int index = backForwardList.getCurrentIndex();
				while (index > 0 && backForwardList.getItemAtIndex(index) == null) {
					index--;
				}
			}
			// Returning true stops the WebView from loading by itself, so only the explicit
			// loadUrl above navigates.
			return true;
		}
		
		/**
		 * 加载失败时提示
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Runs on every reported load error and shows a toast each time.
			mBaseHandler.sendEmptyMessage(0x11113);		
			 Toast.makeText(mContext, "加载失败，请稍候再试", Toast.LENGTH_SHORT).show();
		}
    }         
}
