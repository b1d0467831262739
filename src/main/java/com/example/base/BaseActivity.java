/*
 * Base screen whose static fields hold login and shop details, shared by every screen. mContext is
 * pointed at the screen most recently created or resumed. It offers a title bar, row-click
 * navigation, progress and tip dialogs, and page sharing. Subclasses must call setContentView
 * before setTitleBar or openOnClick, since both look up views in that layout. Sharing dereferences
 * the SDK objects held statically by MainActivity, so those must be set before any share call.
 */
package com.example.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dialog.RuntCustomProgressDialog;
import com.example.interfacese.RuntDialogTipOnclickListener;
import com.example.mystore.MainActivity;
import com.example.mystore.R;
import com.example.tool.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 各界面的基类：标题栏、进度框、提示框、分享，以及登录后 MainActivity 填入的店铺信息
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so it outlives each screen. onCreate and onResume reassign it, so code elsewhere
	 * reading it gets the screen last created or resumed.
	 */
	public static Context mContext;
	public static String token;
	public static String uid;
	public static String loginName;
	public static String shop_url;
	public static String his_shop_root;
	public static String weshop_explain;
	public static SharedPreferences preferences;
	public static String headImg = "";
	public static String backImg;

	protected Button searchBtn;
	/**
	 * Each screen has its own loader, and every request on it starts a new background thread.
	 */
	protected ImageLoader mImageLoader = new ImageLoader();
	/**
	 * Created in onCreate and reused by showTipDialog, which replaces its content on each call.
	 */
	protected Dialog reNameDialog;
	/**
	 * Created on first use inside showProgressDialog's runnable and reused afterwards.
	 */
	private RuntCustomProgressDialog progressDialog;

	// 收到消息就关闭进度框，msg.obj 是文字时提示它
	protected Handler mBaseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses first, so any message closes the dialog, even one that carries no text.
			hideProgressDialog();
			if (msg.obj instanceof String) {
				Toast.makeText(BaseActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Built here because it needs the activity as its context; showTipDialog relies on
		// onCreate having run.
		reNameDialog = new Dialog(this, R.style.dialog);
	}

	// 回到本界面时 mContext 也指回它
	@Override
	protected void onResume() {
		super.onResume();
		// Without this, after returning from a child screen mContext would still point at the
		// child, which may already be finished.
		mContext = this;
	}

	// 标题取自 intent 的 title；左键返回，右键 searchBtn 默认隐藏，由子类按 showRight 显示
	protected void setTitleBar(int showRight) {
		((TextView) findViewById(R.id.title_txt)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.left_btn).setOnClickListener(this);
		searchBtn = (Button) findViewById(R.id.right_btn);
		// Hidden on every call, so a subclass that wants the right button must make searchBtn
		// visible after setTitleBar.
		searchBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is handled here; subclasses listening to other views must
		// override onClick.
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	protected void initComponent() {
	}

	// 点击 id 这一行打开 cls，标题为这一行的文字；返回 intent，可再加参数
	protected Intent openOnClick(int id, Class<?> cls) {
		final TextView row = (TextView) findViewById(id);
		// The intent is built now and returned, so callers can chain putExtra before any click.
		// For example, openOnClick(id, X.class).putExtra("tag", "income") starts X with tag and
		// title.
		final Intent intent = new Intent(this, cls);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title is read at click time, so the row's current text is what the next
				// screen shows.
				startActivity(intent.putExtra("title", row.getText().toString()));
			}
		});
		return intent;
	}

	// 进度框属于主线程：后台线程调用时转到主线程显示
	protected void showProgressDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked inside the runnable so the dialog is created on the main thread.
				if (progressDialog == null) {
					progressDialog = new RuntCustomProgressDialog(BaseActivity.this);
				}
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		});
	}

	protected void hideProgressDialog() {
		// Does nothing if no dialog has been created yet.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// 在 reNameDialog 中显示提示，确定和取消都交给 listener
	protected void showTipDialog(String title, String message, RuntDialogTipOnclickListener listener) {
		// Setting the content view on each call builds fresh views, so listeners from an earlier
		// tip do not carry over.
		reNameDialog.setContentView(R.layout.dialog_tip);
		((TextView) reNameDialog.findViewById(R.id.tip_title)).setText(title);
		((TextView) reNameDialog.findViewById(R.id.tip_message)).setText(message);
		reNameDialog.findViewById(R.id.tip_ok).setOnClickListener(listener);
		// Both buttons share one listener, which must tell them apart by view id.
		reNameDialog.findViewById(R.id.tip_cancel).setOnClickListener(listener);
		reNameDialog.show();
	}

	// 把店铺页面分享到微信，scene 为会话或朋友圈
	protected void putParamsToshareWeichat(int scene, String title, String url, String description, Bitmap bitmap) {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = description;
		message.setThumbImage(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = message;
		req.scene = scene;
		// When sendReq returns false, the request was not delivered and the toast reports it.
		if (!MainActivity.mWeichat.sendReq(req)) {
			Toast.makeText(this, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
		}
		// The progress dialog is closed whether or not the send succeeded.
		hideProgressDialog();
	}

	// 把店铺页面分享到 QQ
	protected void putParamsToShareQQ(String title, String url, String summary, String imageUrl) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", url);
		params.putString("summary", summary);
		params.putString("imageUrl", imageUrl);
		// The outcome is reported only by these toasts. hideProgressDialog runs as soon as
		// shareToQQ returns, before any callback.
		MainActivity.mQQ.shareToQQ(this, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				Toast.makeText(BaseActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError error) {
				Toast.makeText(BaseActivity.this, "分享失败：" + error.errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(BaseActivity.this, "分享已取消", Toast.LENGTH_SHORT).show();
			}
		});
		hideProgressDialog();
	}
}
