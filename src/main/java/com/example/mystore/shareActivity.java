/*
 * Lets the user set a resale price inside a range, by typing it or by dragging a button along a
 * bar, then shares the product link, picture and note to QQ, Qzone, WeChat or WeChat Moments. The
 * range comes from intent extras. setGress and the ChangePriceMoveClick drag handler both convert
 * between a price and the green bar's width over the grey one through progressWidth. share checks
 * the typed price: the listed price opens the share dialog directly, while another price inside
 * the range is first reported to the server on a background thread. The dialog's rows route to
 * onClick, which builds a ShareAction from the fields share set.
 */
package com.example.mystore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.tool.RuntFeatureFunction;
import com.example.tool.RuntHTTPApi;
import com.example.utils.ChangeTitleColor;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class shareActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.img)
	private ImageView img;

	@ViewInject(R.id.txt_max_price)
	private TextView txtMax;

	@ViewInject(R.id.txt_min_price)
	private TextView txtMin;

	@ViewInject(R.id.edit_good_price)
	private EditText editPrice;

	@ViewInject(R.id.btn_change_price)
	private Button btn;

	@ViewInject(R.id.img_progress_back)
	private ImageView imgBack;

	@ViewInject(R.id.img_progress_green)
	private ImageView imgGreen;

	private BitmapUtils bitmapUtils;

	@ViewInject(R.id.product_name)
	private TextView product_name;

	@ViewInject(R.id.price)
	private TextView price;

	@ViewInject(R.id.back)
	private TextView back;

	private Typeface iconfont;

	private String productName;

	private String productPrice;

	private String productImg;

	private String maxPrice;

	private String minPrice;

	/**
	 * Pixel width that spans the whole min-to-max range; 0 until setGress first estimates or
	 * measures it.
	 */
	private int progressWidth = 0;

	/**
	 * Width of the drag button, which is also the narrowest green bar setGress allows.
	 */
	private int progressBtnWidth = 0;

	private String id;

	private String content;

	private String itemType;

	private String shopid;

	private String itemUrl;

	@ViewInject(R.id.edt_suggest)
	private EditText edt_suggest;

	private String COME_BACK_ID;

	/**
	 * image and content are set in share before the dialog opens, and onClick reads them when a
	 * platform is picked.
	 */
	private UMImage image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshare);
		ViewUtils.inject(this);
		ChangeTitleColor.setActionBar(this);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		back.setTypeface(iconfont);

		productName = getIntent().getStringExtra("productName");
		productPrice = getIntent().getStringExtra("price");
		productImg = getIntent().getStringExtra("img");
		itemType = getIntent().getStringExtra("itemType");
		shopid = getIntent().getStringExtra("shopId");
		id = getIntent().getStringExtra("id");
		itemUrl = getIntent().getStringExtra("itemUrl");
		
		
		// Item types "2", "3" and "5" carry their own sale range in the extras; every other type
		// ranges from 0 up to the listed price.
		if (itemType.equals("2") || itemType.equals("3") || itemType.equals("5")) {
			minPrice = getIntent().getStringExtra("sale_price_min");
			maxPrice = getIntent().getStringExtra("sale_price_max");
			txtMin.setText(minPrice);
			txtMax.setText(maxPrice);
		} else {
			minPrice = "0";
			maxPrice = productPrice;
			txtMin.setText(minPrice);
			txtMax.setText(productPrice);
		}
		product_name.setText("商品:" + productName);
		price.setText("价格：¥" + productPrice);
		bitmapUtils.display(img, productImg);
		// Starting at the maximum puts the cursor after the text and fills the bar to full width
		// through setGress below.
		editPrice.setText(maxPrice);
		editPrice.setSelection(maxPrice.length());
		btn.setOnTouchListener(new ChangePriceMoveClick());
		setGress(Double.parseDouble(maxPrice));
		editPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString() != null && !s.toString().equals("")) {
					String temp = s.toString();
					int posDot = temp.indexOf(".");
					// keep at most two decimal places
					if (posDot > 0) {
						// Only the one character after the second decimal is removed, e.g. typing
						// "12.345" deletes the "5"; that deletion fires this watcher again, and
						// temp still holds "12.345" when it reaches setGress.
						if (temp.length() - posDot - 1 > 2) {
							s.delete(posDot + 3, posDot + 4);
						}
					}
					try {
						setGress(Double.parseDouble(temp));
					} catch (NumberFormatException e) {
						// 还没输完的价格（如只有小数点）：进度条不动
					}
				}
			}
		});

	}

	@OnClick(R.id.back_layout)
	public void back_layout(View v) {

		RuntFeatureFunction.hideSoftInput(this);
		finish();
	}

	// Drag handler for the price slider button
	class ChangePriceMoveClick implements View.OnTouchListener {
		View view;
		ViewGroup.LayoutParams layoutParams = null;
		/**
		 * Touch x recorded at ACTION_DOWN, relative to the button; each move widens or narrows the
		 * bar by the finger's offset from this point.
		 */
		int dow = 0;
		int multi = 0;
		int up = 0;

		ChangePriceMoveClick() {
			layoutParams = imgGreen.getLayoutParams();
		}

		@Override
		@SuppressLint("NewApi")
		public boolean onTouch(View v, MotionEvent event) {

			// single is price per pixel, e.g. a range of 0 to 100 over a progressWidth of 500
			// gives 0.2 per pixel.
			double min = Double.parseDouble(minPrice);
			double max = Double.parseDouble(maxPrice);
			double cha = max - min;
			double single = cha / progressWidth;
			double chao, price;
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The new width is clamped between the button width, which is the minimum price,
				// and the grey width plus the button width, which is the maximum price.
				int width = imgGreen.getWidth() + (int) event.getX() - dow;
				if (width <= v.getWidth()) {
					width = v.getWidth();
				}
				if (width >= imgBack.getWidth() + v.getWidth()) {
					width = imgBack.getWidth() + v.getWidth();
				}
				layoutParams.width = width;
				// The button width is subtracted so a bar only as wide as the button means min;
				// with single 0.2, a 250-px bar and a 50-px button, chao is 40 and price is min +
				// 40.
				chao = (width - v.getWidth()) * single;
				price = min + chao;
				if (price > max) {
					price = max;
				}
				if (price < min) {
					price = min;
				}
				// Appending "0" gives at least two digits after the point before cutting to two,
				// e.g. 40.0 gives "40.00" and 12.345 gives "12.3450", cut to "12.34".
				String str = price + "0";
				str = str.substring(0, str.indexOf(".") + 3);
				editPrice.setText(str);
				imgGreen.setLayoutParams(layoutParams);
				break;
			case MotionEvent.ACTION_DOWN:
				dow = (int) event.getX();
				break;

			case MotionEvent.ACTION_UP:
				up = (int) event.getX();
				imgGreen.setBackgroundColor(getResources().getColor(R.color.application_title_blue));
				break;

			case MotionEvent.ACTION_CANCEL:

				multi = (int) event.getX() / dow * 2;
				dow = (int) event.getX();
				up = (int) event.getX();
				break;
			}

			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}
	}

	/**
	 * Builds a dialog anchored to the bottom of the screen, with four platform rows wired to this
	 * activity's onClick and a close row that only dismisses the dialog.
	 */
	public void shareDialog() {
		View v = getLayoutInflater().inflate(R.layout.share_dialog_um, null);
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		TextView qq = (TextView) v.findViewById(R.id.qq_icon);
		final RelativeLayout qqlayout = (RelativeLayout) v.findViewById(R.id.qqLayout);
		final RelativeLayout qqSpacelayout = (RelativeLayout) v.findViewById(R.id.qqSpaceLayout);
		final RelativeLayout weixinLayout = (RelativeLayout) v.findViewById(R.id.weixinLayout);
		final RelativeLayout circleLayout = (RelativeLayout) v.findViewById(R.id.circleLayout);
		RelativeLayout close = (RelativeLayout) v.findViewById(R.id.bottom);

		TextView qq_space_icon = (TextView) v.findViewById(R.id.qq_space_icon);
		TextView weixin_icon = (TextView) v.findViewById(R.id.weixin_icon);
		TextView weixin_circle_icon = (TextView) v.findViewById(R.id.weixin_circle_icon);

		qq.setTypeface(iconfont);
		qq_space_icon.setTypeface(iconfont);
		weixin_icon.setTypeface(iconfont);
		weixin_circle_icon.setTypeface(iconfont);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		qqlayout.setOnClickListener(this);
		qqSpacelayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	

	/**
	 * Reports each share outcome as a toast naming the platform; WEIXIN_FAVORITE gets a "saved"
	 * message instead of a "shared" one.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(shareActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(shareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(shareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(shareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		// Every platform receives the same title, note, picture and link; only the SHARE_MEDIA
		// target differs.
		switch (v.getId()) {
		case R.id.qqLayout:
			new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(productName).withText(content).withMedia(image)
					.withTargetUrl(itemUrl).share();
			break;
		case R.id.qqSpaceLayout:
			new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withText(content).withTitle(productName).withMedia(image)
					.withTargetUrl(itemUrl).share();
			break;
		case R.id.weixinLayout:
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText(content).withTitle(productName).withMedia(image)
					.withTargetUrl(itemUrl).share();
			break;
		case R.id.circleLayout:
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText(content).withTitle(productName).withMedia(image)
					.withTargetUrl(itemUrl).share();
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.img_btn_share)
	public void share(View v) {

		@SuppressWarnings("rawtypes")
		Map map = new HashMap();
		String etString = editPrice.getText().toString();

		image = new UMImage(this, productImg);
		content = edt_suggest.getText().toString();
		// An empty note is replaced with a placeholder, so the shared text is never blank.
		if (content.equals("")) {
			content = "无";
		}

		// The prices are compared as text, so with a listed price of "99.00", typing "99" does not
		// match and goes through the range check and server report.
		if (etString.equals("")) {
			Toast.makeText(getApplicationContext(), "您输入的价格有误！", 0).show();
		} else if (etString.equals(productPrice)) {
			shareDialog();
		} else {
			COME_BACK_ID = COME_BACK_ID + id;
			// Only this path gives the shared link a real_price query parameter.
			itemUrl = itemUrl + "&real_price=real_price";

			// Both ends are inclusive, e.g. a range of 10 to 20 accepts 10 and 20 and rejects
			// 20.01.
			if (Double.parseDouble(minPrice) <= Double.parseDouble(editPrice.getText().toString())
					&& Double.parseDouble(etString) <= Double.parseDouble(maxPrice)) {
				// The report runs off the UI thread, and the dialog opens at once without waiting
				// for it to finish.
				final Thread thread = new Thread() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<>();
						params.put("token", BaseActivity.token);
						params.put("id", id);
						params.put("real_price", editPrice.getText().toString());
						RuntHTTPApi.printMap(RuntHTTPApi.toReApi("g=appInterface&m=Item&a=fenXiang", params), "");
					}
				};
				thread.start();

				shareDialog();
			} else {
				Toast.makeText(getApplicationContext(), "您输入的价格不在售价区间内，请重新设置！", 0).show();
			}
		}
	}

	// Sizes the green progress bar to match the given price
	@SuppressLint("NewApi")
	private void setGress(double position) {
		// Called on every text change and once from onCreate, so it re-parses the range each time
		// instead of caching it.
		double min = Double.parseDouble(minPrice);
		double max = Double.parseDouble(maxPrice);

		// Both range labels are rewritten from the parsed doubles, so "100" shows as "100.0".
		txtMin.setText(min + "");
		txtMax.setText(max + "");
		double single, chao, totalLength;
		double px;
		// Before layout, imgBack reports width 0, so the bar width is estimated as 91% of the
		// screen width, e.g. 1080 - 97.2 gives 982; once imgBack is measured, its width replaces
		// the estimate.
		if (progressWidth == 0 && imgBack.getWidth() == 0) {
			Point point = new Point();
			getWindowManager().getDefaultDisplay().getSize(point);
			// getRealSize overwrites what getSize wrote, so the full display size, including
			// system bars, is used.
			getWindowManager().getDefaultDisplay().getRealSize(point);
			progressWidth = (int) (point.x - point.x * 0.09);
		} else if (progressWidth != imgBack.getWidth() && imgBack.getWidth() != 0) {
			progressWidth = imgBack.getWidth();
		}

		totalLength = max - min;
		chao = position - min;

		// For example, a range of 0 to 100 over 982 px gives single ≈ 0.1018, so a price of 50
		// gives px ≈ 491.
		single = totalLength / progressWidth;

		px = chao / single;

		ViewGroup.LayoutParams layoutParams = imgGreen.getLayoutParams();


		// The button width is cached on the first call; if the button is still unmeasured, it is
		// estimated as a third of 9% of the screen width, e.g. (int) 97.2 / 3 = 32 px on a 1080-px
		// screen.
		if (progressBtnWidth == 0) {
			progressBtnWidth = btn.getWidth();
		}
		if (progressBtnWidth == 0 && btn.getWidth() == 0) {
			Point point = new Point();
			getWindowManager().getDefaultDisplay().getSize(point);
			getWindowManager().getDefaultDisplay().getRealSize(point);
			progressBtnWidth = (int) (point.x * 0.09) / 3;
		} else if (progressBtnWidth != btn.getWidth() && btn.getWidth() != 0) {
			progressBtnWidth = btn.getWidth();
		}

		// The bar is never narrower than the button, so it stays visible at the minimum price.
		if (px < progressBtnWidth) {
			px = progressBtnWidth;
		}

		// A zero range makes single 0 and px NaN or infinite, so the bar is zeroed and the button
		// is disabled, which stops dragging.
		if (min == max) {
			px = 0;
			btn.setEnabled(false);
		}

		layoutParams.width = (int) px;
		imgGreen.setLayoutParams(layoutParams);

	}

}
