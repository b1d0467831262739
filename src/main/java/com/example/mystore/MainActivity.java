/*
 * Shows the store's home screen: a circular menu of eight entries and a bottom bar of four
 * icon-font buttons, each of which opens another activity. onCreate wires the views, registers two
 * broadcast receivers and the WeChat and QQ clients, and loads login values from the "shared"
 * preferences that the menu click handler checks later. On every resume the bottom bar is reset to
 * gray. If the stored update state is "0", checkUpdate posts to the server and may call
 * showDialog. The "closeMainActivity" receiver lets outside code finish the screen, and the
 * message receiver is removed in onDestroy.
 */
package com.example.mystore;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.MyApplication;
import com.example.base.BaseActivity;
import com.example.tool.ImageLoader;
import com.example.tool.SharedPreferencesUtil;
import com.example.utils.AUtils;
import com.example.utils.ChangeTitleColor;
import com.example.view.CircleMenuLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	@ViewInject(R.id.mes_txt)
	private TextView mes_txt;
	@ViewInject(R.id.tv_my_test_title)
	private TextView tv_my_test_title;
	@ViewInject(R.id.mes_icon)
	private TextView mes_icon;
	@ViewInject(R.id.help_txt)
	private TextView help_txt;
	@ViewInject(R.id.help_icon)
	private TextView help_icon;
	@ViewInject(R.id.main_txt)
	private TextView main_txt;
	@ViewInject(R.id.main_icon)
	private TextView main_icon;
	@ViewInject(R.id.set_txt)
	private TextView set_txt;
	@ViewInject(R.id.set_icon)
	private TextView set_icon;

	private CircleMenuLayout mCircleMenuLayout;
	private Context mContext;
	/**
	 * Labels for the circle menu; index i pairs with mItemImgs[i] and with case i of the click
	 * switch, so all three must change together.
	 */
	private String[] mItemTexts = new String[] { "他的商店", "我的订单 ", "我的收入",
			"我的数据", "我的商品", "我的分销", "我的信息", "我的商店" };
	/**
	 * Icons in the same order as mItemTexts; both arrays hold eight entries.
	 */
	private int[] mItemImgs = new int[] { R.drawable.tadeshangdian_notclickable,
			R.drawable.wodedindan, R.drawable.wodeshoru,
			R.drawable.wodeshuj, R.drawable.wwodeshangpin, R.drawable.wodefenx,
			R.drawable.wodexinxi_notclickable, R.drawable.xr };
	private MyApplication app;
	private Typeface iconfont;
	RelativeLayout line_back;
	private Animation alphaAnimation;

	// 切换页面的传递值
	private final String PUT_KEY_TITLE = "title";
	/**
	 * Listens for the "closeMainActivity" action; it is created and registered in onCreate.
	 */
	private BroadcastReceiver broadcastReceiver;
	ImageLoader mImageLoader = new ImageLoader();
	private String versionCode;
	private String addr;
	/**
	 * Static, so each onCreate replaces them and other classes read them through MainActivity.
	 */
	public static Tencent mQQ;
	public static IWXAPI mWeichat;// 微信接口
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * Action name that registerMessageReceiver filters on and MessageReceiver checks again before
	 * reading extras.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.my_main);
		// Must run after setContentView so the annotated views exist, and before initIcon, which
		// dereferences them.
		ViewUtils.inject(this);
		app = (MyApplication) getApplication();
		initIcon();

		// 状态栏的颜色更改
		ChangeTitleColor.setActionBar(this);

		// Registered with system-high priority; onDestroy unregisters it.
		registerMessageReceiver();
		mWeichat = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		mQQ = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		// The boolean result of registerApp is only logged, and setup continues either way.
		if (mWeichat.registerApp("YOUR_WECHAT_APP_ID")) {
			Log.i("MainActivity", "registerApp mWeichat app注册成功");
		} else {
			Log.i("MainActivity", "registerApp mWeichat app注册失败");
		}

		// Fades the menu in from 10% to full opacity over one second; onResume replays the same
		// instance.
		alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(1000);
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		// Both arrays are passed together, so their length and order decide which pos values
		// itemClick receives.
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
		mCircleMenuLayout.startAnimation(alphaAnimation);

		mCircleMenuLayout
				.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

					@Override
					public void itemClick(View view, int pos) {
						// pos is the menu index: 0 is gated by his_shop_root, 6 only shows a
						// no-access toast, and the others open a screen with the label passed
						// under the title key.
						switch (pos) {
						case 0:
							// his_shop_root is assigned from preferences later in onCreate, before
							// any click can be dispatched; a missing key gives "", which falls to
							// the toast.
							if (his_shop_root.equals("1")) {
								Intent hisintent = new Intent(mContext,
										HisShopActivity.class);
								hisintent.putExtra(PUT_KEY_TITLE, "他的商店");
								startActivity(hisintent);
							} else {
								Log.i("his_shop_root", his_shop_root);
								Toast.makeText(mContext, "您暂无权限进入他的店铺！",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							Intent orderIntent = new Intent(mContext,
									OrderActivity.class);
							orderIntent.putExtra(PUT_KEY_TITLE, "我的订单");
							startActivity(orderIntent);
							break;
						case 2:
							Intent intent2 = new Intent(mContext,
									MyIncomeActivity.class);
							intent2.putExtra(PUT_KEY_TITLE, "我的收入");
							startActivity(intent2);
							break;
						case 3:
							Intent intent3 = new Intent(mContext,
									MyDataActivity.class);
							intent3.putExtra(PUT_KEY_TITLE, "我的数据");
							startActivity(intent3);
							// Only this entry overrides the transition, sliding the new screen in
							// from the right.
							overridePendingTransition(
									R.anim.slide_in_from_right,
									R.anim.slide_left_out);
							break;
						case 4:// 商品管理
							Intent goodsintent = new Intent(mContext,
									RuntGoodsMangerActivity.class);
							goodsintent.putExtra(PUT_KEY_TITLE, "我的商品");
							startActivity(goodsintent);
							break;
						case 5:
							Intent intent1 = new Intent(mContext,
									GzwExtensionActivity.class);
							intent1.putExtra(PUT_KEY_TITLE, "我的分销");
							startActivity(intent1);
							break;
						case 6:
							Toast.makeText(mContext, "您暂无权访问!",
									Toast.LENGTH_SHORT).show();
							break;
						case 7:
							Intent intent = new Intent(mContext,
									RuntStoreDetailActivity.class);
							intent.putExtra(PUT_KEY_TITLE, "我的商店");
							startActivity(intent);
							break;

						default:
							break;
						}
					}

					@Override
					public void itemCenterClick(View view) {

					}
				});
		// Each value defaults to an empty string when its key is absent.
		preferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
		token = preferences.getString("token", "");
		loginName = preferences.getString("username", "");
		uid = preferences.getString("id", "");
		shop_url = preferences.getString("shop_url", "");
		his_shop_root = preferences.getString("his_shop_root", "");
		weshop_explain=preferences.getString("weshop_explain", "");
		
		
		
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters itself before finishing, so one broadcast closes the screen and
				// later ones are not delivered to it.
				unregisterReceiver(this);
				MainActivity.this.finish();

			}
		};

		IntentFilter filter = new IntentFilter();
		// Any component that sends this action can close the home screen.
		filter.addAction("closeMainActivity");
		registerReceiver(broadcastReceiver, filter);
	}

	public void initIcon() {
		// Loads the icon font from assets; the four icon views render its glyphs rather than plain
		// characters.
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		main_icon.setTypeface(iconfont);
		mes_icon.setTypeface(iconfont);
		help_icon.setTypeface(iconfont);
		set_icon.setTypeface(iconfont);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Compares two fixed strings that differ, so tv_my_test_title is always set to GONE.
		if ("test.store.example".equals("www.store.example")) {
			tv_my_test_title.setVisibility(View.VISIBLE);
		} else {
			tv_my_test_title.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resets all eight bottom-bar views to gray, undoing the blue highlight a bottom-bar click
		// set before it left the screen.
		main_icon.setTextColor(this.getResources().getColor(
				R.color.gray_deep));
		main_txt.setTextColor(this.getResources().getColor(
				R.color.gray_deep));
		mes_icon.setTextColor(this.getResources().getColor(
				R.color.gray_deep));
		mes_txt
				.setTextColor(this.getResources().getColor(
						R.color.gray_deep));
		help_icon.setTextColor(this.getResources().getColor(
				R.color.gray_deep));
		help_txt.setTextColor(this.getResources().getColor(
				R.color.gray_deep));
		set_icon.setTextColor(this.getResources().getColor(
				R.color.gray_deep));
		set_txt.setTextColor(this.getResources().getColor(
				R.color.gray_deep));

		// Replays the fade-in each time the screen returns to the foreground.
		mCircleMenuLayout.startAnimation(alphaAnimation);
		// 检查更新
		if (SharedPreferencesUtil.readCheckUpdateState(mContext).equals("0")) {
			checkUpdate();
		}
		// Stores an empty string through writeGuiGeValue on every resume.
		SharedPreferencesUtil.writeGuiGeValue("",mContext);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Delegates unchanged to the base class.
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.set_icon)
	public void set(View v) {
		// Highlights the tapped item blue and grays the message item; the 300 ms delay lets the
		// highlight show before the next screen opens.
		set_icon.setTextColor(this.getResources().getColor(
				R.color.application_title_blue));
		set_txt.setTextColor(this.getResources().getColor(
				R.color.application_title_blue));
		mes_icon.setTextColor(this.getResources().getColor(
				R.color.gray_deep));
		mes_txt
				.setTextColor(this.getResources().getColor(
						R.color.gray_deep));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(mContext, GzwHomeSetActivity.class);
				intent.putExtra(PUT_KEY_TITLE, "设置");
				// The settings screen receives push "0" alongside the title.
				intent.putExtra("push", "0");
				startActivity(intent);
			}
		}, 300);

	}

	@OnClick(R.id.main_icon)
	public void main_shouye(View v) {
		// Follows the same highlight-then-navigate pattern as set, opening the store home page.
		main_icon.setTextColor(this.getResources().getColor(
				R.color.application_title_blue));
		main_txt.setTextColor(this.getResources().getColor(
				R.color.application_title_blue));
		mes_icon.setTextColor(this.getResources().getColor(
				R.color.gray_deep));
		mes_txt
				.setTextColor(this.getResources().getColor(
						R.color.gray_deep));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(mContext, MyShopMainActivity.class);
				intent.putExtra(PUT_KEY_TITLE, "店铺首页");
				startActivity(intent);
			}
		}, 300);

	}

	@OnClick(R.id.mes_icon)
	public void notice(View v) {
		// Only the message item's own colors change here; the other items keep what onResume set.
		mes_icon
				.setTextColor(this.getResources().getColor(
						R.color.application_title_blue));
		mes_txt.setTextColor(this.getResources().getColor(
				R.color.application_title_blue));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(mContext, MyMessageActivity.class);
				intent.putExtra(PUT_KEY_TITLE, "我的消息");
				startActivity(intent);
			}
		}, 300);
	}

	@OnClick(R.id.help_icon)
	public void help(View v) {
		// Follows the same pattern as set, opening the help screen after 300 ms.
		help_icon.setTextColor(this.getResources().getColor(
				R.color.application_title_blue));
		help_txt.setTextColor(this.getResources().getColor(
				R.color.application_title_blue));
		mes_icon.setTextColor(this.getResources().getColor(
				R.color.gray_deep));
		mes_txt
				.setTextColor(this.getResources().getColor(
						R.color.gray_deep));
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, HelpActivity.class);
				intent.putExtra(PUT_KEY_TITLE, "新手帮助");
				startActivity(intent);
			}
		}, 300);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY places this receiver ahead of lower-priority ones when the action
		// is sent as an ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores any intent whose action differs from MESSAGE_RECEIVED_ACTION.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + message + "\n");
			}
		}
	}

	public void checkUpdate() {
		// Marking the state first means onResume does not send the request again while the state
		// stays "1", whether or not this request succeeds.
		SharedPreferencesUtil.writeCheckUpdateState("1",
				getApplicationContext());
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", "token");
		params.put("shop", "1");
		AUtils.post("https://www.store.example/weshop/index.php?g=AppInterface&m=Update&a=appUpdate",
				params, new AUtils.Callback() {
			@Override
			public void response(String url, byte[] bytes) {
				try {
					// Decodes the response as UTF-8; a result field other than "1" ends the
					// callback without any action.
					String json = new String(bytes, "utf-8");
					JSONObject obj = new JSONObject(json);
					if (obj.getString("result").equals("1")) {
						JSONObject data = obj.getJSONObject("data");
						// The download URL is the upload directory plus the file name from
						// data.app, and it is saved through writeDownloadUrl before the version
						// check.
						addr = "https://www.store.example/weshop/data/upload/app/"
								+ data.getString("app");
						versionCode = data.getString("versionCode");
						// 存一份下载地址
						SharedPreferencesUtil.writeDownloadUrl(addr, mContext);
						PackageManager manager = getPackageManager();
						try {
							PackageInfo info = manager.getPackageInfo(
									getPackageName(), 0);
							int currentVersionCode = info.versionCode;
							// Empty, "null" or equal version strings are skipped before parsing.
							// For example, server "12" against installed 10 passes, and since 12 >
							// 10 the dialog opens, while "10" stops at the equality check.
							if (versionCode != null && !versionCode.equals("")
									&& !versionCode.equals("null")
									&& !versionCode.equals(""
											+ currentVersionCode)) {
								// 服务器版本号大于本地
								if (Integer.parseInt(versionCode) > currentVersionCode) {
									showDialog();
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean isCanncel(String url) {
				return false;
			}
		});
	}

	private void showDialog() {
		// Inflates update_dialog and wraps it in a full-width, centred Dialog; dialog_qd confirms
		// and dialog_qx cancels.
		View view = getLayoutInflater().inflate(R.layout.update_dialog, null);
		final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialogStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		Button qd = (Button) view.findViewById(R.id.dialog_qd);
		Button qx = (Button) view.findViewById(R.id.dialog_qx);

		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MainActivity.this,
						NotificationUpdateActivity.class);
				intent.putExtra(PUT_KEY_TITLE, "下载管理");
				startActivity(intent);
				// Sets a flag on the application object recording that a download was requested.
				app.setDownload(true);

			}
		});

		qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Touching outside the dialog also dismisses it, the same as dialog_qx.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the message receiver is unregistered here; the close receiver removes itself in its
		// own onReceive.
		unregisterReceiver(mMessageReceiver);
	}

}
