/*
 * Static helpers behind the store's account screens: SMS code requests, the register, reset and
 * change-password forms, login, bank-info loading and the supplier status check. Input checks run
 * on the calling thread and report problems by Toast. The request itself runs on a new thread,
 * which calls Looper.prepare so it can show Toasts, parses the JSON reply with GzwParse, and calls
 * quitLooperLater before Looper.loop so the thread ends about five seconds later. setPort, xiuGai
 * and login keep their dialog in the static dialog field, which setProcess and setLogin later
 * dismiss. A reply that does not start with "{" is treated as a network failure.
 */
package com.example.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dialog.RuntCustomProgressDialog;
import com.example.eventbus.Event;
import com.example.mystore.BossIntroductionActivity;
import com.example.mystore.GzwHomeSetActivity;
import com.example.mystore.GzwLoginActivity;
import com.example.mystore.MainActivity;
import com.example.mystore.MyIncomeActivity;
import com.example.mystore.woshibossActivity;
import com.example.tool.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class GzwUtils {
	// 更新 UI
		private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Shared progress dialog: setPort, xiuGai and login replace it on each call, and setProcess or
	 * setLogin dismiss whichever one was assigned last.
	 */
	private static RuntCustomProgressDialog dialog;
	/**
	 * Holds the last server message read by getCode, setLogin or setProcess; each new reply
	 * overwrites it.
	 */
	private static String msg;
	/**
	 * Compared against isSupplier's tag; only this value triggers the status-based screen jumps.
	 */
	public final static String PAY_FAILED = "1";
	// 发送验证码，并启动按钮倒计时
	public static void getCode(String phone, final Context context, Button gain) {
		if (phone == null || phone.equals("")) {
			Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (isMobileNum(phone)) {
			final Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("submit", "1");
			// The countdown (60000 ms total, one tick per 1000 ms) starts before the request is
			// sent, whatever the reply turns out to be.
			GzwTimeCountUtil countUtil = new GzwTimeCountUtil(
					(Activity) context, 60000, 1000, gain);
			countUtil.start();
			new Thread() {
				public void run() {
					String code_data = GzwHttpUtils
							.submitPostData(
									"https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=Shop&a=sendSms",
									params, "utf-8");
					LogUtils.logi("验证码数据codedata_str", code_data);
					// Toast.makeText needs a Looper on the calling thread, so the worker prepares
					// one before any Toast is made.
					Looper.prepare();
					List<Map<String, Object>> data = GzwParse
							.codeParse(code_data);
					int result = (Integer) data.get(0).get("result");
					msg = (String) data.get(0).get("msg");
					LogUtils.logi("到这了么？2", "到了");
					// Only a result other than 1 is reported; a successful send shows nothing.
					if (result != 1) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					quitLooperLater();
					Looper.loop();
				}
			}.start();
		} else {
			Toast.makeText(context, "手机号码格式不正确，重新输入", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 注册、找回或设置密码 发送网络请求 并对数据进行解析
	public static void setPort(String phone, String auth, String r_password,
			String rr_password, final Map<String, String> params,
			final Context context, final String path) {
		// Checks run in order: any empty field, phone format, new password length (at least 6
		// characters, so "12345" is rejected), then the two passwords matching. The first failure
		// shows its Toast and nothing is sent.
		if (phone == null || auth == null || r_password == null
				|| rr_password == null || phone.equals("") || auth.equals("")
				|| r_password.equals("") || rr_password.equals("")) {
			Toast.makeText(context, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
		} else if (isMobileNum(phone)) {
			if (r_password.length() < 6) {
				Toast.makeText(context, "密码不能小于六位数", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (r_password.equals(rr_password)) {
					dialog = new RuntCustomProgressDialog(context);
					dialog.setMessage("正在保存中···");
					dialog.show();
					new Thread() {
						public void run() {
							String register_data = GzwHttpUtils
									.submitPostData(path, params, "utf-8");
							Looper.prepare();
							// When the reply is not JSON, setProcess is skipped, so the shared
							// dialog has to be dismissed here.
							if (register_data.startsWith("{")) {
								// The register and findPasswd paths pass tag 1 to setProcess,
								// which returns to the login screen; any other path passes tag 2,
								// which opens the income screen.
								if (path.equals("https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=Shop&a=register")) {
									setProcess(context, register_data, 1);
								} else if (path.equals("https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd")) {
									Log.i("忘记密码", "访问到了");
									setProcess(context, register_data, 1);
								} else {
									setProcess(context, register_data, 2);
								}
							} else {
								dialog.dismiss();
								Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
							}
							quitLooperLater();
							Looper.loop();
						}
					}.start();
				} else {
					Toast.makeText(context, "两次密码输入不同，请重新输入",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, "手机格式不正确，请重新输入", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 修改提现密码或登录密码 发送网络请求并对数据进行解析
	public static void xiuGai(String password, String r_password,
			String rr_password, final Map<String, String> params,
			final Context context, final String path) {
		// Unlike setPort there is no phone check. The current password only has to be non-empty,
		// while the new one must be at least 6 characters and match its repeat.
		if (password == null || r_password == null || rr_password == null
				|| password.equals("") || r_password.equals("")
				|| rr_password.equals("")) {
			Toast.makeText(context, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
		} else {
			if (r_password.length() < 6) {
				Toast.makeText(context, "密码不能小于六位数", Toast.LENGTH_SHORT).show();
			} else {
				if (r_password.equals(rr_password)) {
					dialog = new RuntCustomProgressDialog(context);
					dialog.setMessage("正在保存中···");
					dialog.show();
					new Thread() {
						public void run() {
							String change_data = GzwHttpUtils.submitPostData(
									path, params, "utf-8");
							Log.i("修改  data", change_data);
							Looper.prepare();
							if (change_data.startsWith("{")) {
								// updateBankPasswd leads to setProcess tag 2, and changePasswd to
								// tag 3, which also clears the saved login.
								if (path.equals("https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=Income&a=updateBankPasswd")) {
									Log.i("修改提现密码", "访问到了");
									setProcess(context, change_data, 2);
								} else if (path.equals("https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=Shop&a=changePasswd")) {
									Log.i("修改登录密码", "访问到了");
									setProcess(context, change_data, 3);
								}
							} else {
								dialog.dismiss();
								Toast.makeText(context, "请检查网络连接···",
										Toast.LENGTH_SHORT).show();
							}
							quitLooperLater();
							Looper.loop();
						}
					}.start();
				} else {
					Toast.makeText(context, "两次密码输入不同，请重新输入",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	

	// 登录的网络请求，以及数据的解析
	public static void login(final Map<String, String> params, final Context context, final String password, final int tag) {
		// The dialog is created for every tag, so the shared field is replaced even when nothing
		// is shown.
		dialog = new RuntCustomProgressDialog(context);
		dialog.setMessage("正在登录中···");
		if(tag == 1){					//只有 tag 为 1 时显示dialog
			dialog.show();
		}
		new Thread() {
			public void run() {
				
				final String login_data = GzwHttpUtils
						.submitPostData(
								"https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=Shop&a=login",
								params, "utf-8");								//访问网络
				Looper.prepare();
				setLogin(context, login_data,password,tag);												//调用设置登录 方法，以及它的子方法
				quitLooperLater();
				Looper.loop();
					
				}
		}.start();
	}
	
	// 设置登录（子方法）
		public static void setLogin(final Context context 
				, String login_data, String password, int tag){
			if (login_data.startsWith("{")) {								//开头是json格式
				if(tag == 1){
					dialog.dismiss();									//只有 tag 为 1 时才显示过dialog
				}
			List<Map<String, Object>> data = GzwParse
					.loginParse(login_data);									//解析登录数据
			int result = (Integer) data.get(0).get("result");
			msg = (String) data.get(0).get("msg");
			if (result == 1) {												//登录成功
				// Each field is read with toString, so the reply must carry every one of these
				// keys.
				String id = data.get(0).get("id").toString();							//商铺id
				String token = data.get(0).get("token").toString();					//token
					String shop_phone = data.get(0).get("shop_phone").toString();			//商店手机号
					String shop_name = data.get(0).get("shop_name").toString() ;				//商店名称
					String shop_service_phone = data.get(0).get("shop_service_phone").toString(); //客服电话
					String shop_qq = data.get(0).get("shop_qq").toString();				//商店QQ
					String inform = data.get(0).get("inform").toString();					//公告
					String last_time = data.get(0).get("last_time").toString();			//最后一次登录时间
					String create_time = data.get(0).get("create_time").toString();		//注册时间
					String portrait_img = data.get(0).get("portrait_img").toString();		//放置的照片（Logo）
					String head_title = data.get(0).get("head_title").toString();			//商铺页面Logo标题
					String bg_img = data.get(0).get("bg_img").toString();					//放置背景照片
					
					String bg_title = data.get(0).get("bg_title").toString();				//微店背景标题
					String shop_url = data.get(0).get("shop_url").toString();
					String  his_shop_root =  data.get(0).get("his_shop_root").toString();		//微店前缀
					String  weshop_explain =  data.get(0).get("weshop_explain").toString();	//微店说明
				  
					// The phone is written through SharedPreferencesUtil as well as into the
					// "shared" file that getToken reads.
					SharedPreferencesUtil.writePhone(shop_phone, context);
					SharedPreferences sp = context.getSharedPreferences("shared",
						Context.MODE_PRIVATE);				
					
					 SharedPreferences.Editor editor = sp.edit();
				editor.putString("username", shop_phone);
				
				// The password passed in by the caller is saved alongside isLogin set to true.
				editor.putString("password", password);
				editor.putBoolean("isLogin", true);
				editor.putString("portrait_img", portrait_img);		
				editor.putString("bg_img", bg_img);
				editor.putString("id", id);
				editor.putString("token", token);
				editor.putString("shop_url", shop_url);
				editor.putString("his_shop_root",his_shop_root);
				editor.putString("weshop_explain",weshop_explain);
				Log.i("商店的链接", shop_url);
				
				// Every key of the reply is then written as a string too, so the keys set above
				// are rewritten with the same values and any extra keys are kept.
				for (String key : data.get(0).keySet()) {				//存储数据
					editor.putString(key, data.get(0).get(key).toString());
					Log.i("GzwUtils",
							String.format("key:%s", key));
				}
			// commit writes before MainActivity is started, so the token can be read through
			// getToken there.
			editor.commit();										//存储数据
			Intent intent = new Intent(context, MainActivity.class);
			context.startActivity(intent);
			} else {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				// With tag 0 a failed login falls back to the login screen; with tag 1 the user
				// stays on the current screen.
				if(tag==0){
					Intent intent = new Intent(context, GzwLoginActivity.class);
					context.startActivity(intent);
				}
			}
		} else {
			// For tag 1 only the dialog is closed; any other tag opens the login screen instead.
			if(tag ==1){
				dialog.dismiss();
			}else{
				Intent intent = new Intent(context,
						GzwLoginActivity.class);
				context.startActivity(intent);
			}
			Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
		}
		
	}

	// 获取银行账户信息的网络请求，以及数据的解析
	public static void getBankInfor(final Context context,
			final TextView canDesText, final TextView bank_view,
			final TextView bankUser_view, final TextView bankCard_view) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken(context));
		// This dialog is local, not the shared field, so it does not touch what setProcess or
		// setLogin dismiss.
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
				context);
		dialog.setMessage("正在加载数据···");
		dialog.show();
		new Thread() {
			public void run() {
				final String bankInfor = GzwHttpUtils
						.submitPostData(
								"https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=MyIncome&a=getShopBankInfo",
								params, "utf-8");
				Log.i("银行账户信息", bankInfor);
				Looper.prepare();
				if (bankInfor.startsWith("{")) {
					dialog.dismiss();
					final List<Map<String, Object>> data = GzwParse
							.getBankInforParse(bankInfor);
					int result = (Integer) data.get(0).get("result");
					final String msg = (String) data.get(0).get("msg");
					if (result == 1) {
						// TextViews may only be changed on the UI thread, so the values are posted
						// to the main-looper handler. The Runnable reads data after run has moved
						// on, which is why the list is final.
						handler.post(new Runnable() {
							public void run() {
								canDesText.setText((String) data.get(0).get(
										"totalWithdrawal"));
								bank_view.setText((String) data.get(0).get(
										"bank"));
								bankUser_view.setText((String) data.get(0).get(
										"bankUser"));
								bankCard_view.setText((String) data.get(0).get(
										"bankCard"));
							}
						});
						// The server message is shown on success as well as on failure.
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();	
					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				quitLooperLater();
				Looper.loop();
			}
		}.start();

	}

	// 判断是否是供应商以及是否实名认证的网络请求
	public static void isSupplier(final Context mContext,final String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(mContext));
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
				mContext);
		dialog.setMessage("正在加载数据···");
		dialog.show();
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				final String isSup_data = GzwHttpUtils
						.submitPostData(
								"https://api.shop-backend.example/weshop/index.php?g=AppInterface&m=supply&a=checkSupply1",
								params, "utf-8");
				LogUtils.logi("isSup_data", isSup_data);
				Looper.prepare();
				if (isSup_data.startsWith("{")) {
					dialog.dismiss();
					
					final List<Map<String, Object>> data = GzwParse
							.isSupParse(isSup_data);
					int result = (Integer) data.get(0).get("result");
					final String msg = (String) data.get(0).get("msg");
					LogUtils.logi("msg", msg);
					LogUtils.logi("result", String.valueOf(result));
					if (result == 1) {

						final String status = data.get(0).get("status").toString();
						
						LogUtils.loge("我是返回的字符串:\r\n "+status);
						
						if(tag.equals(PAY_FAILED)){  //tag 为 "1" 时按状态跳转
							// Any exception while building or starting these intents is caught and
							// ignored, so the thread still reaches quitLooperLater.
							try{
								// status "1" opens BossIntroductionActivity with pay_failed "2";
								// "2" opens woshibossActivity; "3" shows a Toast and then
								// BossIntroductionActivity with pay_failed "1"; "4" only shows a
								// Toast; any other status does nothing.
								if("1".equals(status)){
									Intent intent = new Intent(mContext, BossIntroductionActivity.class);
									intent.putExtra("title", "老板简介");
									intent.putExtra("pay_failed", "2");
									mContext.startActivity(intent);
								}else if("2".equals(status)){
									Intent intent = new Intent(mContext, woshibossActivity.class);
									intent.putExtra("title", "我是老板");
									mContext.startActivity(intent);
								}else if("4".equals(status)){
									
									Toast.makeText(mContext, "您已提交申请供应商资料，审核中···", Toast.LENGTH_SHORT).show();
									 
								}else if("3".equals(status)){
									Toast.makeText(mContext, "您已提交申请资料\r\n请选择支付方式", Toast.LENGTH_SHORT).show();
									
									Intent intent = new Intent(mContext, BossIntroductionActivity.class);
									intent.putExtra("title", "老板简介");
									intent.putExtra("pay_failed", "1");
									mContext.startActivity(intent);
								}
							}catch(Exception e){
								
							}
							
						}
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT)
							.show();
				}
				quitLooperLater();
				Looper.loop();
			}
		}.start();

	}

	// 工作线程在 Looper.loop() 之前调用：本线程的 Toast 显示完后退出 Looper，线程随之结束
	public static void quitLooperLater() {
		// myLooper is the looper prepared on the calling thread, so this must follow
		// Looper.prepare. The 5000 ms delay gives queued Toasts time to show before loop returns.
		final Looper looper = Looper.myLooper();
		new Handler(looper).postDelayed(new Runnable() {
			public void run() {
				looper.quit();
			}
		}, 5000);
	}

	// 获取要使用的token 用于提交网络请求参数
	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("shared",
				Context.MODE_PRIVATE);
		// Falls back to an empty string before setLogin has saved a token.
		return sp.getString("token", "");
	}

	// 截取请求数据中从第一个 { 开始的部分
	public static String subString(String data) {
		// Drops anything before the first "{", so "ok{\"a\":1}" gives "{\"a\":1}". With no "{",
		// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		return data.substring(data.indexOf("{"));

	}

	// 对手机号是否正确进行判断
	public static boolean isMobileNum(String mobiles) {
		// Matches 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. A string
		// starting with 12, or one of only 10 digits, fails.
		Pattern p = Pattern
				.compile("^(1(3|4|5|8|7)[0-9]{9})$");
		Matcher m = p.matcher(mobiles);
		return m.matches() && mobiles.length() == 11;
	}

	// 将返回数据中以秒为单位的时间戳转化为日期字符串
	public static String getDateToString(String time) {
		String s = "";
		try {
			// Appending "000" turns seconds into milliseconds, so "1" becomes 1000 ms, one second
			// after the epoch. The date is formatted in the device's default time zone. Any parse
			// failure, including null or non-numeric input, leaves the result as an empty string.
			String time_date = time + "000";
			long log_time = Long.parseLong(time_date);
			Date d = new Date(log_time);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			s = sf.format(d);
		} catch (Exception e) {

		}
		return s;
	}

	// 设置自定义dialog的关闭 ，toast的显示，以及界面的跳转
	public static void setProcess(Context context, String json, int tag) {
		// Called on the worker thread by setPort and xiuGai. It dismisses the shared dialog field,
		// so that field must hold the dialog they showed.
		List<Map<String, Object>> data = GzwParse.parse(json);
		int result = (Integer) data.get(0).get("result");
		LogUtils.logi("result", String.valueOf(result));
		msg = (String) data.get(0).get("msg");
		// On success the calling Activity is finished after the jump, so context must be an
		// Activity.
		if (result == 1) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			// tag 1 opens the login screen. tag 2 opens MyIncomeActivity and posts
			// CloseIncomeEvent on the default EventBus. Any other tag opens the login screen,
			// blanks the saved username and password, and finishes the GzwHomeSetActivity
			// instance.
			if (tag == 1) {
				Intent intent = new Intent(context, GzwLoginActivity.class);
				context.startActivity(intent);
			} else if (tag == 2) {
				LogUtils.logi("修改提现密码 tag==2", "访问到了");
				Intent intent = new Intent(context, MyIncomeActivity.class);
				intent.putExtra("title", "我的收入");
				context.startActivity(intent);
				EventBus.getDefault().post(new Event.CloseIncomeEvent());
			} else {
				Log.i("修改登陆密码 tag==3", "访问到了");
				SharedPreferences sp = context.getSharedPreferences("shared",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				Intent intent = new Intent(context, GzwLoginActivity.class);
				context.startActivity(intent);
				editor.putString("username", "");
				editor.putString("password", "");
				editor.commit();
				GzwHomeSetActivity.instance.finish();
			}
			((Activity) context).finish();
		} else {
			dialog.dismiss();
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
