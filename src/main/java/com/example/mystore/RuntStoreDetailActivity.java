/*
 * Shows and edits a shop's profile. On create it posts token and uid to a shop-info endpoint,
 * parses the reply with Gson into shopInfo, and sends SET_INFO to mHandler so that init fills the
 * name, notice, phone, portrait, background and switch views on the UI thread. Tapping an image
 * opens a gallery/camera chooser; the result flows through onActivityResult into a crop intent and
 * then into temp files, whose paths are kept in mImageFilePath and mImageBackFilePath.
 * getControlText validates the text fields into a form map, and updateInfo sends that map plus any
 * pending image files on a background thread, again refreshing through SET_INFO. The back key and
 * left_btn compare the fields with shopInfo and ask before discarding edits, while the share
 * buttons build their payloads on worker threads.
 */
package com.example.mystore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.RuntMMAlert;
import com.example.dialog.RuntViewQRDialog;
import com.example.entity.MapOrderSer;
import com.example.entity.ShopInfo;
import com.example.interfacese.RuntDialogTipOnclickListener;
import com.example.tool.RuntFeatureFunction;
import com.example.tool.RuntHTTPApi;
import com.example.tool.RuntToolBitmap;
import com.example.tool.SharedPreferencesUtil;
import com.example.utils.AUtils;
import com.example.utils.GzwUtils;
import com.example.utils.LogUtils;
import com.example.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zbar.MipcaActivityCapture;

public class RuntStoreDetailActivity extends BaseActivity {
	private EditText nameEdit;
	private EditText noticeEdit;
	private EditText phoneEdit;

	private ImageView bg;
	private ImageView storeImg;
	private ImageView shareSina;
	private ImageView shareWeichat;
	private ImageView shareWeichatLoop;
	private ImageView share_weichat_pay_image;
	private ImageView shareQQ;
	private ImageView imgSurety;
	private ImageView imgPay;

	private Button viewBtn;
	private Button saveBtn;

	private LinearLayout lineQr;
	private LinearLayout lineQrScan;
	private LinearLayout lineKey2Import;
	private LinearLayout linSurety;
	private LinearLayout myshopHome;

	private BitmapUtils bitmapUtils;
	/**
	 * Set by the bg or top_image click before chooseCamera. Every later step of the pick-crop-save
	 * chain reads it to decide whether the result is the portrait (square, rounded) or the
	 * background (shaped like the view).
	 */
	private boolean isHeadImg = false;

	private TextView tv;
	private TextView txtSurety;

	/**
	 * Null until the first successful getShopInfo reply, and replaced as a whole by each
	 * successful update reply. Several click paths check it for null, and checkInfoChanged treats
	 * null as unchanged.
	 */
	private ShopInfo shopInfo;

	private Bitmap mBitmap;

	/**
	 * Request codes for the picker, camera and crop results. CHOOSE_DIANPU_IMG (124), 101, 1002
	 * and SET_ASSURE are further codes handled in onActivityResult.
	 */
	private static final int CAMERA_REQUEST = 2;
	private static final int PHOTO_REQUEST = 1;// 相册
	/**
	 * startCamera writes the full-size shot under this name in the external storage root, and the
	 * CAMERA_REQUEST branch reads it back from the same place.
	 */
	private static final String PHOTO_FILE_NAME = "PHOTOIMAGE_ANSWER.jpg";
	/**
	 * Holds the crop output location for background crops, set in startPhotoZoom, or the data URI
	 * of a crop result; it is decoded when a crop returns no inline bitmap.
	 */
	Uri uritempFile;

	/**
	 * Temp names under /Research/ for the cropped portrait and background; the old file is deleted
	 * before saveTempBitmap writes a new one.
	 */
	private static final String TEMP_FILE_NAME = "header.jpg";
	private static final String TEMP_BACK_FILE_NAME = "back.jpg";
	private static final int PHOTO_CLIP = 3;// 结果

	private MyTask mTask;
	private ProgressBar mPgBar;
	private TextView mTvProgress;

	/**
	 * The value that means "on" for both the assure flag and the pay_realmoney flag. It is also
	 * stored through SharedPreferencesUtil so onResume can show the assured label.
	 */
	private static final String ACCEPT_ASSURE = "2";

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Paths of freshly cropped images that have not been uploaded; a non-null value means a
	 * pending change. updateInfo attaches them as files, and both a successful reply and SET_INFO
	 * clear them.
	 */
	private String mImageFilePath;
	private String mImageBackFilePath;
	private String mImageHeadUrl;
	private String mImageBackUrl;
	private MapOrderSer myMap;

	/**
	 * Message codes for mHandler, which handles only SET_BITMAP and SET_INFO. SET_ASSURE doubles
	 * as the request code for the agreement screen.
	 */
	private final int SET_BITMAP = 110;
	private final int SET_INFO = 111;
	private final int SAVED_INFO = 112;
	private final int SET_ASSURE = 113;
	private final int RESULT_TOP_BACK = 201;

	/**
	 * Form keys for the update request: text fields use the data[...] form, while the image files
	 * use plain keys.
	 */
	private static final String KEY_SHOP_NAME = "data[shop_nickname]";
	private static final String KEY_SHOP_NOTICE = "data[inform]";
	private static final String KEY_SHOP_PHONE = "data[shop_service_phone]";
	private static final String KEY_SHOP_HEAD_IMG = "protrait";
	private static final String KEY_SHOP_BACK_IMG = "bg_img";
	private static final String KEY_SHOP_ASSURE = "data[assure]";
	private static final String KEY_SHOP_PAY = "data[pay_realmoney]";
	private String head_url;
	private String bg_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_info);
		setTitleBar(100);
		myMap = new MapOrderSer();
		initComponent();
		bitmapUtils = new BitmapUtils(this);
		showProgressDialog(getResources().getString(R.string.loading_data));
		getShopInfo();
	}

	@SuppressLint("NewApi")
	public void init() {
		tv.setText(shopInfo.getShop_name());
		// An empty shop name shows the default main_mystore label. checkInfoChanged applies the
		// same rule, so an untouched default does not count as an edit.
		if (TextUtils.isEmpty(shopInfo.getShop_name())) {
			nameEdit.setText(getString(R.string.main_mystore));
		} else {
			nameEdit.setText(shopInfo.getShop_name());
		}
		// Falls back to shop_phone only when the service phone is exactly empty.
		if ("".equals(shopInfo.getShop_service_phone())) {
			phoneEdit.setText(shopInfo.getShop_phone());
		} else {
			phoneEdit.setText(shopInfo.getShop_service_phone());
		}
		noticeEdit.setText(shopInfo.getInform().trim());
		head_url = "http://www.shop-server.example/"
				+ shopInfo.getPortrait_img().getUrl()
				+ shopInfo.getPortrait_img().getFilename()
				+ shopInfo.getPortrait_img().getExt();
		storeImg.setBackgroundDrawable(null);
		bitmapUtils.display(storeImg, head_url);
		RuntStoreDetailActivity.headImg = head_url;
		editor.putString("portrait_img", head_url);
		// The background loads only when its filename does not contain default_bg, so a default
		// background keeps the layout's drawable and leaves bg_url unset.
		if (shopInfo.getBg_img().getFilename().indexOf("default_bg") == -1) {
			bg.setBackgroundDrawable(null);
			bg_url = "http://www.shop-server.example/"
					+ shopInfo.getBg_img().getUrl()
					+ shopInfo.getBg_img().getFilename()
					+ shopInfo.getBg_img().getExt();
			bitmapUtils.display(bg, bg_url);
			backImg = bg_url;
			editor.putString("bg_img", bg_url);
		}
		// When assurance is on, the switch is shown on and disabled, and the state is stored so
		// onResume shows the assured label.
		if (shopInfo.getAssure().equals(ACCEPT_ASSURE)) {
			txtSurety.setText(getResources().getString(R.string.danbao_stred));
			imgSurety.setBackground(getResources().getDrawable(
					R.drawable.turn_on));
			SharedPreferencesUtil.writeState(ACCEPT_ASSURE, mContext);
			imgSurety.clearFocus();
			imgSurety.setFocusable(false);
			imgSurety.setEnabled(false);
		}
		// The pay switch image mirrors pay_realmoney; the img_pay_type click sends the opposite
		// value.
		if (shopInfo.getPay_realmoney().equals(ACCEPT_ASSURE)) {
			imgPay.setBackground(getResources().getDrawable(R.drawable.turn_on));
		} else {
			imgPay.setBackground(getResources().getDrawable(R.drawable.turn_off));
		}
	}

	@Override
	protected void initComponent() {
		preferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
		editor = preferences.edit();
		nameEdit = (EditText) findViewById(R.id.store_name_edit);
		// Fields start non-focusable, and onClick makes an EditText focusable on its first tap, so
		// the keyboard does not open when the screen is entered.
		nameEdit.setFocusable(false);
		noticeEdit = (EditText) findViewById(R.id.store_notice_edit);
		noticeEdit.setFocusable(false);
		phoneEdit = (EditText) findViewById(R.id.store_phone_edit);
		phoneEdit.setFocusable(false);
		bg = (ImageView) findViewById(R.id.bg);
		storeImg = (ImageView) findViewById(R.id.top_image);
		shareSina = (ImageView) findViewById(R.id.share_sina_image);
		shareWeichat = (ImageView) findViewById(R.id.share_weichat_image);
		shareWeichatLoop = (ImageView) findViewById(R.id.share_weichatloop_image);
		share_weichat_pay_image = (ImageView) findViewById(R.id.share_weichat_pay_image);
		shareQQ = (ImageView) findViewById(R.id.share_qq_image);
		saveBtn = (Button) findViewById(R.id.btn_save);

		lineQr = (LinearLayout) findViewById(R.id.line_store_qr_code);
		lineQrScan = (LinearLayout) findViewById(R.id.line_store_qr_scan);
		lineKey2Import = (LinearLayout) findViewById(R.id.line_a_key_2_import);
		imgSurety = (ImageView) findViewById(R.id.img_surety);
		imgPay = (ImageView) findViewById(R.id.img_pay_type);
		linSurety = (LinearLayout) findViewById(R.id.lin_surety);
		myshopHome = (LinearLayout) findViewById(R.id.myshop_home);

		txtSurety = (TextView) findViewById(R.id.txt_surety);
		tv = (TextView) findViewById(R.id.tv);

		linSurety.setOnClickListener(this);
		myshopHome.setOnClickListener(this);

		imgSurety.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		noticeEdit.setOnClickListener(this);
		phoneEdit.setOnClickListener(this);

		lineQrScan.setOnClickListener(this);
		lineKey2Import.setOnClickListener(this);
		bg.setOnClickListener(this);
		storeImg.setOnClickListener(this);
		shareSina.setOnClickListener(this);
		shareQQ.setOnClickListener(this);
		shareWeichat.setOnClickListener(this);
		shareWeichatLoop.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		share_weichat_pay_image.setOnClickListener(this);
		lineQr.setOnClickListener(this);
		imgPay.setOnClickListener(this);
		setTitleBar(100);
	}

	/**
	 * Posts submit, token and id. The callback only parses the reply and forwards the result,
	 * either to mHandler as SET_INFO or to mBaseHandler with code 69907 and a message text; it
	 * does not touch views itself.
	 */
	public void getShopInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("submit", "1");
		params.put("token", token);
		params.put("id", uid);
		String url = "https://www.shop-server.example/weshop/index.php?g=AppInterface&m=Shop&a=getShopInfo";
		AUtils.post(url, params, new AUtils.Callback() {
			@Override
			public boolean isCanncel(String url) {
				return false;
			}

			@Override
			public void response(String url, byte[] response) {
				JSONObject obj;
				String json;
				try {
					json = new String(response, "utf-8");
					obj = new JSONObject(json);
					// A result of "1" replaces shopInfo with the data object; any other result
					// forwards the server's msg.
					if (obj.getString("result").equals("1")) {// success
						shopInfo = new ShopInfo();
						Gson gson = new Gson();
						shopInfo = gson.fromJson(obj.getJSONObject("data")
								.toString(), ShopInfo.class);
						Message mes = new Message();
						mes.what = SET_INFO;
						mHandler.sendMessage(mes);
					} else if (obj != null && obj.get("result") != null) {
						Message mes = new Message();
						mes.what = 69907;
						mes.obj = obj.get("msg").toString();
						mBaseHandler.sendMessage(mes);
					} else {
						Message mes = new Message();
						mes.what = 69907;
						mes.obj = getResources().getString(
								R.string.network_error);
						mBaseHandler.sendMessage(mes);
						Log.i("handleResult", "mBaseHandler msg sended");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					mBaseHandler.sendMessage(mBaseHandler.obtainMessage(69907, getResources().getString(R.string.network_error)));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v instanceof EditText) {
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			v.requestFocusFromTouch();
		} else {
			switch (v.getId()) {
			// Both image views share the chooser, and isHeadImg records which image the eventual
			// crop result belongs to.
			case R.id.bg:
				isHeadImg = false;
				chooseCamera();
				break;
			case R.id.top_image:
				isHeadImg = true;
				chooseCamera();
				break;
			case R.id.myshop_home:
				Intent intent = new Intent();
				intent.setClass(mContext, MyShopMainActivity.class);
				startActivity(intent);
				break;
			case R.id.share_weichat_image:
				// A blank name is replaced inside shopInfo itself before sharing, so the share
				// shows the app name.
				if (TextUtils.isEmpty(shopInfo.getShop_name())) {
					shopInfo.setShop_name(getString(R.string.app_name));
				}
				// getControlText serves only as a gate here: sharing goes ahead only when the
				// fields validate, and the map itself is not sent.
				Map<String, String> temp = getControlText();
				if (temp != null) {
					showProgressDialog(getResources().getString(
							R.string.invoking_data));
					// The image download runs on a worker thread. Looper.prepare gives that thread
					// its own message queue, which Looper.loop then runs.
					new Thread() {
						public void run() {
							Looper.prepare();
							if (headImg.equals("") || headImg == null) {
								// With no portrait URL, the bundled main_logo bitmap is shared;
								// otherwise the portrait is downloaded from headImg. The first
								// argument is 0 here and 1 for the timeline button below.
								putParamsToshareWeichat(
										0,
										shopInfo.getShop_name(),
										shopInfo.getShop_url(),
										shopInfo.getInform(),
										((BitmapDrawable) getResources()
												.getDrawable(R.drawable.main_logo))
												.getBitmap());

							} else {
								putParamsToshareWeichat(
										0,
										shopInfo.getShop_name(),
										shopInfo.getShop_url(),
										shopInfo.getInform(),
										RuntToolBitmap.getBitmapFromUrl(headImg));
								GzwUtils.quitLooperLater();
								Looper.loop();
							}
						};
					}.start();
				}
				break;
			case R.id.share_weichatloop_image:
				if (TextUtils.isEmpty(shopInfo.getShop_name())) {
					shopInfo.setShop_name(getString(R.string.app_name));
				}
				Map<String, String> tempLoop = getControlText();
				if (tempLoop != null) {
					showProgressDialog(getResources().getString(
							R.string.invoking_data));
					// Unlike the chat share, the logo case runs directly on the UI thread; only
					// the download case uses a worker.
					if (headImg.equals("") || headImg == null) {

						putParamsToshareWeichat(1,
								shopInfo.getShop_name(),
								shopInfo.getShop_url(), shopInfo.getInform(),
								((BitmapDrawable) getResources().getDrawable(
										R.drawable.main_logo)).getBitmap());
					} else {
						new Thread() {
							public void run() {
								Looper.prepare();
								putParamsToshareWeichat(1,
										shopInfo.getShop_name(),
										shopInfo.getShop_url(),
										shopInfo.getInform(),
										RuntToolBitmap.getBitmapFromUrl(headImg));
								GzwUtils.quitLooperLater();
								Looper.loop();
							};
						}.start();
					}
				}
				break;
			case R.id.share_qq_image:
				Map<String, String> tempQq = getControlText();
				if (tempQq != null) {
					showProgressDialog(getResources().getString(
							R.string.invoking_data));
					new Thread() {
						public void run() {
							Looper.prepare();
							// The QQ share takes an image URL rather than a bitmap, so a fixed
							// default portrait URL is used when headImg is empty.
							if (headImg.equals("") || headImg == null) {
								putParamsToShareQQ(
										shopInfo.getShop_name(),
										shopInfo.getShop_url(),
										shopInfo.getInform(),
										"http://203.0.113.47/weshop/statics/images/shopDecorate/default_portrait.png");
							} else {
								putParamsToShareQQ(shopInfo.getShop_name(),
										shopInfo.getShop_url(),
										shopInfo.getInform(), headImg);
							}
							GzwUtils.quitLooperLater();
							Looper.loop();
						};
					}.start();
				}
				break;
			case R.id.share_weichat_pay_image:
				Intent intent2= new Intent(this,BossIntroductionActivity.class);
				intent2.putExtra("title","老板简介");
				startActivity(intent2);
				break;
			case R.id.line_store_qr_code:
				// The dialog receives the QR image URL, the shop URL and the name as it is
				// currently typed, not the saved name.
				RuntViewQRDialog vq = new RuntViewQRDialog(mContext,
						R.style.DialogTheme, mImageLoader,
						shopInfo.getQrcode_url(), shopInfo.getShop_url(),nameEdit.getText().toString());
				vq.show();
				// 响应点击事件
				break;
			case R.id.line_a_key_2_import:
				Intent importIntent = new Intent();
				importIntent.setClass(mContext, AKey2ImportActivity.class);
				importIntent.putExtra("title", "选择导入");
				startActivity(importIntent);

				break;
			case R.id.line_store_qr_scan:
				Intent scanIntent = new Intent();
				scanIntent.setClass(mContext, MipcaActivityCapture.class);
				scanIntent.putExtra("title", "扫一扫");
				startActivity(scanIntent);
				// 响应点击事件
				break;
			case R.id.img_pay_type:
				// Toggles pay_realmoney: a saved "2" sends "1", and anything else sends "2". Only
				// token, id and this key go out with any pending image files, so the text fields
				// are not revalidated; the switch image updates when the reply's SET_INFO reruns
				// init.
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("id", uid);
				if (shopInfo == null) {
					Toast.makeText(mContext,
							getResources().getString(R.string.network_dosnt_on), Toast.LENGTH_SHORT)
							.show();
				} else if (shopInfo.getPay_realmoney().equals(ACCEPT_ASSURE)) {
					params.put(KEY_SHOP_PAY, "1");
					showProgressDialog(getResources().getString(
							R.string.saving_info));
					updateInfo(params);
				} else {
					params.put(KEY_SHOP_PAY, "2");
					showProgressDialog(getResources().getString(
							R.string.saving_info));
					updateInfo(params);
				}
				break;
			case R.id.lin_surety:
				// The agreement screen receives the current fields in myMap (a null map if
				// validation fails) and whether assurance is already on. Its result comes back
				// under SET_ASSURE.
				if (nameEdit.getText().toString().equals("")) {
					Toast.makeText(mContext, "请先完善店铺信息!", Toast.LENGTH_SHORT)
							.show();
				} else {

					Intent intentAgree = new Intent(mContext , RuntBuildingActivity.RuntAgreementAcitivity.class);
					intentAgree.putExtra("title", "担保交易协议");
					myMap.setMap(getControlText());
					Bundle bundle = new Bundle();
					bundle.putSerializable("params", myMap);
					intentAgree.putExtras(bundle);

					if (shopInfo.getAssure().equals(ACCEPT_ASSURE)) {
						intentAgree.putExtra("flag", true);
					} else {
						intentAgree.putExtra("flag", false);
					}
					startActivityForResult(intentAgree, SET_ASSURE);
				}
				break;
			case R.id.img_surety:
				// Sends the validated fields with data[assure] set to "2"; init then locks the
				// switch in the on position.
				if (shopInfo == null) {
					Toast.makeText(mContext,
							getResources().getString(R.string.network_dosnt_on), Toast.LENGTH_SHORT)
							.show();
				} else {
					Map<String, String> params2 = getControlText();
					if (params2 != null) {
						params2.put(KEY_SHOP_ASSURE, ACCEPT_ASSURE);
						showProgressDialog(getResources().getString(
								R.string.saving_info));
						updateInfo(params2);
					}
				}
				break;
			case R.id.btn_save:
				// Saving goes through a confirm dialog, and DialogClick.okClick runs the
				// validation and the upload.
				showTipDialog("提示", "确定保存店铺信息",new DialogClick(reNameDialog));
				break;
			// left_btn behaves the same as the back key.
			case R.id.left_btn:
				excuedSaveChangeInfo();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the form map from the three fields and returns null, after showing a toast, whenever
	 * any check fails. A 24-character name with a valid phone, for example, produces a map without
	 * KEY_SHOP_NAME, so null is returned.
	 */
	private Map<String, String> getControlText() {
		Map<String, String> params = new HashMap<String, String>();
		String name = nameEdit.getText().toString();
		String notice = noticeEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		// Requires either loaded shop data or a newly cropped portrait; with neither, the
		// head-image toast is shown.
		if (mImageFilePath != null || shopInfo != null) {
			if (name == null || name.equals("")) {
				params.put(KEY_SHOP_NAME, getString(R.string.main_mystore));
			} else if (name.length() > 23) {
				Toast.makeText(mContext, "店铺名称不能超过23个字", Toast.LENGTH_SHORT).show();
			} else {
				params.put(KEY_SHOP_NAME, name);

			}
			if (notice == null) {
				params.put(KEY_SHOP_NOTICE, "");
			} else if (notice.length() > 30) {
				Toast.makeText(mContext, "店铺公告不能超过30个字", Toast.LENGTH_SHORT).show();
			} else {
				params.put(KEY_SHOP_NOTICE, notice);
			}
			// A phone that fails the check discards the whole map; token and id are added only on
			// success.
			if (phone == null || phone.equals("") || !GzwUtils.isMobileNum(phone)) {
				Toast.makeText(mContext,
						getResources().getString(R.string.input_store_phone_str), Toast.LENGTH_SHORT)
						.show();
				params = null;
			} else {
				params.put(KEY_SHOP_PHONE, phone);
				params.put("token", token);
				params.put("id", uid);
			}
		} else {
			Toast.makeText(mContext,
					getResources().getString(R.string.select_head_img_str), Toast.LENGTH_SHORT)
					.show();
			params = null;
		}
		// Final gate: both the name and notice keys must be present, which catches the length
		// failures above that did not set the map to null.
		return params != null && params.containsKey(KEY_SHOP_NAME) && params.containsKey(KEY_SHOP_NOTICE) ? params : null;
	}

	/**
	 * A null map does nothing. The upload runs on a new thread: the string map is copied into an
	 * Object map so that File values can be added for any pending background (bg_img) and portrait
	 * (protrait) paths, and RuntHTTPApi.testJson then sends it.
	 */
	private void updateInfo(final Map<String, String> params) {
		if (params != null) {
			new Thread(){
				public void run() {
					Map<String, Object> mapParams = new HashMap<String, Object>();
					for (String key : params.keySet()) {
						mapParams.put(key, params.get(key));
					}
					if (mImageBackFilePath != null && !mImageBackFilePath.equals("")) {
						Log.i("doInBackground", "mImageBackFilePath:"+ mImageBackFilePath);
						File file = new File(mImageBackFilePath);
						mapParams.put(KEY_SHOP_BACK_IMG, file);
					}
					if (mImageFilePath != null && !mImageFilePath.equals("")) {
						Log.i("doInBackground", "mImageFilePath:"+ mImageFilePath);
						File file = new File(mImageFilePath);
						mapParams.put(KEY_SHOP_HEAD_IMG, file);
					} 
					String json = RuntHTTPApi.testJson("g=AppInterface&m=Shop&a=updateShopInfo",mapParams);
					JSONObject obj;
					try {
						obj = new JSONObject(json);
						Message mes = new Message();
						if(obj!=null){
							// On success, shopInfo is replaced, the pending paths are cleared and
							// SET_INFO refreshes the UI; on failure, the server's msg goes into
							// mes.obj.
							if(obj.getString("result").equals("1")){//success
								shopInfo = new ShopInfo();
								Gson gson = new Gson();
								shopInfo =gson.fromJson(obj.getJSONObject("data").toString(), ShopInfo.class);
								mes.what = SET_INFO;
								mImageBackFilePath = null;
								mImageFilePath = null;
								mHandler.sendEmptyMessage(SET_INFO);
							}else{
								try {
									mes.obj = obj.getString("msg").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}else{
							mes.obj = getResources().getString(R.string.network_error);
						}
						// mes goes to mBaseHandler in every parsed case: with what set to SET_INFO
						// on success and left at 0 otherwise.
						mBaseHandler.sendMessage(mes);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not valid JSON is reported as a network error; the other
						// caught exceptions are only printed.
						mBaseHandler.sendMessage(mBaseHandler.obtainMessage(69907, getResources().getString(R.string.network_error)));
					}
				};
			}.start();
		}
	}

	/**
	 * Shows a two-item chooser from R.array.camer_item; impOnAlert maps index 0 to the gallery and
	 * index 1 to the camera.
	 */
	private void chooseCamera() {
		RuntMMAlert.showAlert(this, "",
				mContext.getResources().getStringArray(R.array.camer_item),
				null, new impOnAlert());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			excuedSaveChangeInfo();
		}
		return false;
	}
	//判断是否保存用户信息
	public void excuedSaveChangeInfo() {
		if(checkInfoChanged()){
			showTipDialog("部分信息已经更改", "是否放弃保存更改的信息？",new FinishClick(reNameDialog));
		}else{
			finish();
		}
	}
	//判断是否更改过信息
	private boolean checkInfoChanged() {
		boolean flag = false;
		if(shopInfo == null){
			flag = false;
		}else {
			if (mImageBackFilePath != null && !mImageBackFilePath.equals("")){
				Log.i("Runt", "mImageBackFilePath:"+ mImageBackFilePath + "");
				flag = true;
			}
			if (mImageFilePath != null && !mImageFilePath.equals("")){
				Log.i("Runt", "mImageFilePath:"+ mImageFilePath + "");
				flag = true;
			}
			String name = nameEdit.getText().toString();
			String notice = noticeEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			if(!name.equals(TextUtils.isEmpty(shopInfo.getShop_name()) ? getString(R.string.main_mystore) : shopInfo.getShop_name()))flag = true;
			if(!notice.equals(shopInfo.getInform().trim()))flag = true;
			if(!phone.equals("".equals(shopInfo.getShop_service_phone()) ? shopInfo.getShop_phone() : shopInfo.getShop_service_phone()))flag = true;
		}
		return flag;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("METHOD", String.format("requestCode%s resultCode%s data%s ",
				requestCode, resultCode, data));

		switch (requestCode) {

		case PHOTO_REQUEST:// 相册单图裁切
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case CAMERA_REQUEST:// 相机原图存储
			switch (resultCode) {
			// -1 is Activity.RESULT_OK. This branch ignores data and reads the photo from the
			// EXTRA_OUTPUT file that startCamera named.
			case -1: {
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/" + PHOTO_FILE_NAME);
				if (file.exists()) {
					startPhotoZoom(Uri.fromFile(file));
				}
			}
				break;
			default:
				break;
			}
			break;
		case PHOTO_CLIP:// 结果
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					if (mBitmap != null && !mBitmap.isRecycled()) {
						mBitmap = null;
					}
					// Portrait crops return the image inline, while background crops are written
					// to uritempFile; a missing inline bitmap is therefore decoded from there.
					mBitmap = extras.getParcelable("data");
					if (mBitmap == null) {
						try {
							mBitmap = BitmapFactory
									.decodeStream(getContentResolver()
											.openInputStream(uritempFile));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					if (isHeadImg) {
						storeImg.setImageBitmap(RuntToolBitmap
								.toRoundCorner(mBitmap));
					} else {
						bg.setImageBitmap(mBitmap);
					}
					File file;
					if (this.isHeadImg) {
						file = new File(Environment
								.getExternalStorageDirectory() + "/Research/"
								+ TEMP_FILE_NAME);
					} else {
						file = new File(Environment
								.getExternalStorageDirectory() + "/Research/"
								+ TEMP_BACK_FILE_NAME);
					}

					// The old temp file is removed and saveTempBitmap writes the new one. Its
					// returned path becomes the pending upload that updateInfo and
					// checkInfoChanged look at.
					if (file != null && file.exists()) {
						file.delete();
					}
					if (isHeadImg) {
						mImageFilePath = RuntFeatureFunction.saveTempBitmap(
								mBitmap, TEMP_FILE_NAME);
					} else {
						mImageBackFilePath = RuntFeatureFunction.saveTempBitmap(
								mBitmap, TEMP_BACK_FILE_NAME);
					}
				}
			}
			break;
		// Result of startPhotoZoom, with the same display-and-save steps as PHOTO_CLIP. This
		// branch also requires RESULT_OK and takes uritempFile from the result URI when no extras
		// are present.
		case CHOOSE_DIANPU_IMG:
			if (resultCode == Activity.RESULT_OK) {
				if (mBitmap != null && !mBitmap.isRecycled()) {
					mBitmap = null;
				}
				Bundle extras = data == null ? null : data.getExtras();
				if (extras != null) {
					mBitmap = extras.getParcelable("data");
				} else if (data != null) {
					uritempFile = data.getData();
				}
				if (mBitmap == null) {
					try {
						mBitmap = BitmapFactory
								.decodeStream(getContentResolver()
										.openInputStream(uritempFile));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (isHeadImg) {
					storeImg.setImageBitmap(RuntToolBitmap
							.toRoundCorner(mBitmap));
				} else {
					bg.setImageBitmap(mBitmap);
				}
				File file;
				if (this.isHeadImg) {
					file = new File(Environment
							.getExternalStorageDirectory() + "/Research/"
							+ TEMP_FILE_NAME);
				} else {
					file = new File(Environment
							.getExternalStorageDirectory() + "/Research/"
							+ TEMP_BACK_FILE_NAME);
				}

				if (file != null && file.exists()) {
					file.delete();
				}
				if (isHeadImg) {
					mImageFilePath = RuntFeatureFunction.saveTempBitmap(
							mBitmap, TEMP_FILE_NAME);
				} else {
					mImageBackFilePath = RuntFeatureFunction.saveTempBitmap(
							mBitmap, TEMP_BACK_FILE_NAME);
				}
			}
			break;
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				doChoose(true, data);
			}
			break;
		case 1002:
			if (resultCode == Activity.RESULT_OK) {
				doChoose(false, data);
			}
			break;
		// Only the local shopInfo flag is set here; nothing is sent to the server.
		case SET_ASSURE:
			if (resultCode == Activity.RESULT_OK) {
				boolean result = data.getBooleanExtra(
						"result", false);
				if (result) {
					shopInfo.setAssure(ACCEPT_ASSURE);
					Log.i("Runt", "KEY_RESULT:" + result);
				} else {
					Log.i("Runt", "KEY_RESULT:" + result);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 从相机获取照片，并存储在指定文件夹
	 */
	private void getImageFromCamera() {
		// Creates /Research/ if needed and asks the camera to write header.jpg there. On request
		// 1002, doChoose(false, ...) falls back to that file when no data intent comes back. If
		// the folder cannot be created, nothing is launched.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (RuntFeatureFunction.newFolder(Environment
				.getExternalStorageDirectory() + "/Research/")) {
			File out = new File(
					Environment.getExternalStorageDirectory()
					+ "/Research/", TEMP_FILE_NAME);
			Uri uri = Uri.fromFile(out);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1002);
		}
	}

	/**
	 * 从图库获取照片，然后并存储在指定文件夹
	 */
	private void getImageFromGallery() {
		// Opens any content picker for images; the result comes back under request code 101.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		startActivityForResult(intent, 101);
	}

	/**
	 * With a data intent, the picked file is resolved and checked; without one, the camera output
	 * path is used.
	 */
	private void doChoose(boolean hasData, Intent data) {
		if (hasData) {
			originalImage(data);
		} else {
			if (data != null) {
				originalImage(data);
			} else {
				String path = Environment.getExternalStorageDirectory()
						+ "/Research/" + TEMP_FILE_NAME;
				// The extension is taken from the first dot of the path, for example .jpg for
				// .../Research/header.jpg.
				String extension = path.substring(
						path.indexOf("."), path.length());
				if (RuntFeatureFunction.isPic(extension))
					startPhotoZoom(Uri.fromFile(new File(path)));
			}
		}
	}

	// 根据Uri获取路径
	private void originalImage(Intent data) {
		// Content URIs, which have an authority, are resolved to a file path through the DATA
		// column; other URIs use their path directly. In both cases only files whose extension
		// passes isPic are cropped, for example .png from /sdcard/DCIM/a.png.
		Uri uri = data.getData();
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			Cursor cursor = getContentResolver()
					.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null,
							null);
			// With no cursor, the picker result is dropped without a message.
			if (null == cursor) {
				return;
			}
			cursor.moveToFirst();
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.MediaColumns.DATA));
			Log.d("may", "path=" + path);
			String extension = path.substring(
					path.lastIndexOf("."), path.length());
			if (RuntFeatureFunction.isPic(extension)) {
				startPhotoZoom(data.getData());
			}
			cursor.close();
		} else {
			Log.d("may", "path=" + uri.getPath());
			String path = uri.getPath();
			String extension = path.substring(path.lastIndexOf("."),
					path.length());
			if (RuntFeatureFunction.isPic(extension)) {
				startPhotoZoom(uri);
			}
		}
	}
	/**
	 * Request code for the crop started in startPhotoZoom.
	 */
	private static final int CHOOSE_DIANPU_IMG = 124;
	/**
	 * Launches the system crop intent. Portraits are square, 100x100 and returned inline;
	 * backgrounds follow the bg view's shape and are written to small.jpg at half the view's size.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		if (isHeadImg) {
			// 设置宽高比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// 设置裁剪图片宽高
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			intent.putExtra("return-data", true);
		} else {
			// Integer aspect ratio of the bg view. A wide view gives width/height : 1, so 1080x360
			// gives 3:1 with output 540x180; a tall view of 360x1080 gives 1:3. The bg view must
			// be laid out with a non-zero size.
			int xWdith = bg.getWidth() / bg.getHeight();
			int xHeight = 1;
			if (xWdith == 0) {
				xWdith = 1;
				xHeight = (bg.getHeight() / bg.getWidth());
			}
			int width = bg.getWidth();
			int height = bg.getHeight();
			intent.putExtra("aspectX", xWdith);
			intent.putExtra("aspectY", xHeight);
			intent.putExtra("outputX", width/ 2);
			intent.putExtra("outputY", height / 2);
			Log.i("Runt", "width:" + width + " height:" + height + " xWidth:"
					+ xWdith + " xHeight::" + xHeight);
			// onActivityResult reads the crop result from this URI when no inline bitmap is
			// returned.
			uritempFile = Uri.parse("file:///"
					+ Environment.getExternalStorageDirectory().getPath()
					+ "/small.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);// 保存到这个地方
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
		}
		startActivityForResult(intent, CHOOSE_DIANPU_IMG);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		initComponent();
		if (SharedPreferencesUtil.readState(mContext).equals(ACCEPT_ASSURE)) {
			txtSurety.setText(getResources().getString(R.string.danbao_stred));
		} else {
			txtSurety.setText(getResources().getString(R.string.danbao_str));
			
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_BITMAP:
				// SET_BITMAP expects a Bitmap in obj and shows it as the portrait.
				Bitmap bitmap = (Bitmap) msg.obj;
				storeImg.setImageBitmap(bitmap);
				break;
			case SET_INFO:
				hideProgressDialog();
				mImageBackFilePath = null;
				mImageFilePath = null;
				init();
				editor.commit();
				break;
			}
		};
	};

	/**
	 * 从相册中获取图片
	 */
	private void getPicFromPhoto() {
		// Picks from the external image store; the result URI reaches startPhotoZoom through
		// PHOTO_REQUEST.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_REQUEST);
	}

	/**
	 * 从相机获取图片
	 */
	private void getPicFromCamera() {
		// On API 23 and later, the camera waits for the permission callback with request code 1;
		// older versions start it directly.
		if (Build.VERSION.SDK_INT >= 23) { // 判断如果是6.0以上 读写权限需要特殊处理
			ActivityCompat
					.requestPermissions(
							this,
							new String[] {
									Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE },
							1);
		} else {
			startCamera();
		}

	}

	/**
	 * 启动照相机
	 */
	private void startCamera() {
		Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		startActivityForResult(in, CAMERA_REQUEST);
	}

	/**
	 * 重写申请权限的回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only grantResults[0], the CAMERA entry, decides whether the camera starts.
		if (requestCode == 1) { // 拍照权限申请的回调
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCamera();
			} else {
				ToastUtils.show(this, "拍照被拒绝");
			}
		}
	}

	/**
	 * Uploads one file as multipart form data and reports percentage progress to mPgBar and
	 * mTvProgress. params are the file path and then the URL, and the returned status string is
	 * shown in mTvProgress.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {
			mTvProgress.setText(result);

		}

		@Override
		protected void onPreExecute() {
			mTvProgress.setText("loading...");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mPgBar.setProgress(values[0]);
			mTvProgress.setText("loading..." + values[0] + "%");
		}

		@Override
		protected String doInBackground(String... params) {
			String end = "\r\n";
			String twoHyphens = "--";
			// This boundary must match the one declared in Content-Type. Each part is framed as
			// --boundary CRLF, headers, a blank line, the bytes, then CRLF and --boundary-- CRLF.
			String boundary = "******";
			String filePath = params[0];
			String uploadUrl = params[1];
			try {
				URL url = new URL(uploadUrl);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				httpURLConnection.setDoInput(true);
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setUseCaches(false);
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setConnectTimeout(6000);
				httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
				httpURLConnection.setRequestProperty("Charset", "UTF-8");
				httpURLConnection.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);

				DataOutputStream dos = new DataOutputStream(
						httpURLConnection.getOutputStream());
				dos.writeBytes(twoHyphens + boundary + end);
				dos.writeBytes("Content-Disposition: form-data; "
						+ "name=\"file\"; filename=\""
						+ filePath.substring(filePath.lastIndexOf("/") + 1)
						+ "\"" + end);
				dos.writeBytes(end);

				FileInputStream fis = new FileInputStream(filePath);
				// available() serves as the total for progress; a 16384-byte file read in two
				// 8192-byte chunks publishes 50 and then 100.
				long total = fis.available();

				String totalstr = String.valueOf(total);
				Log.i("文件大小", totalstr);

				byte[] buffer = new byte[8192];
				int count = 0;
				int length = 0;
				while ((count = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, count);
					length += count;
					publishProgress((int) (((float) length / total) * 100));
					// 测试上传进度条效果
					Thread.sleep(50);
				}
				fis.close();

				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				dos.flush();

				InputStream is = httpURLConnection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				// Only the first response line is read and logged; success is reported whenever no
				// exception was thrown.
				String result = br.readLine();

				dos.close();
				is.close();

				Log.i("result", result); // 服务端返回的数据

				return "上传成功";
			} catch (Exception e) {
				e.printStackTrace();
				return "上传失败";
			}
		}

	}
	class impOnAlert implements RuntMMAlert.OnAlertSelectId {
		@Override
		public void onClick(int whichButton) {
			Log.i("Runt", "选择0");
			// Any index other than 0 or 1 does nothing.
			switch (whichButton) {
			case 0:
				LogUtils.logi("Runt", "选择0");
				getPicFromPhoto();
				break;
			case 1:
				LogUtils.logi("Runt", "选择01");
				getPicFromCamera();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 确定保存基本信息的dialog 
	 *
	 */		
		class DialogClick extends RuntDialogTipOnclickListener{
			public DialogClick(Dialog dialog) {
				super(dialog);
			}

			@Override
			public void okClick() {
				Log.i("DialogTipOnclick", "DialogClick ok "+" click");
				Map<String, String> params = getControlText();
				if (params != null) {
					showProgressDialog(getResources().getString(
							R.string.saving_info));
					updateInfo(params);
				}
			}
			
		}
		/**
		 * 确定放弃更改并退出的dialog 
		 *
		 */		
			class FinishClick extends RuntDialogTipOnclickListener{
				public FinishClick(Dialog dialog) {
					super(dialog);
				}
				@Override
				public void onClick(View v) {
					super.onClick(v);
				}
				@Override
				public void okClick() {
					Log.i("DialogTipOnclick", "FinishClick ok "+" click");
					finish();
				}
				
			}
}
