/*
 * Exercises the order list screen against the test shop server, whose PHONE account holds the
 * orders: state tabs, paging and pull to refresh, the buttons on each row, remind and close, and
 * multi-selection handed to the price change screen. It also covers the order page WebView and the
 * order result list. openOrders must run first in the list tests, because it sets orders and list,
 * which the row helpers read. The adapter holds one extra item before the orders and one after
 * them. That is why row shifts positions by one and awaitRows compares the count with n + 2.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.entity.MapOrder;
import com.example.entity.MapOrderResult;
import com.example.entity.Order;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTest extends ShopTestCase {

	/**
	 * Each order page URL is this prefix followed by the last two digits of the order's number, so
	 * the page for order 13 is URL + "13".
	 */
	private static final String URL = "http://www.shop-server.example/weshop/order/24060100";

	private OrderActivity orders;
	private ListView list;

	/**
	 * Logs in, clicks menu item 1 and opens the OrderActivity it starts, then waits for the first
	 * page of 10 orders.
	 */
	private void openOrders() {
		clickMenu(loginToMain());
		orders = open(awaitStarted(OrderActivity.class));
		list = (ListView) orders.findViewById(R.id.list);
		awaitRows(10);
	}

	private static void clickMenu(MainActivity main) {
		menuItem(main, 1).performClick();
	}

	private void tab(int id, int rows) {
		orders.findViewById(id).performClick();
		awaitRows(rows);
	}

	private void awaitRows(final int n) {
		await(new Condition() {
			public boolean met() {
				// The two extra items count too, so a page of 10 orders shows as an adapter count
				// of 12.
				return list.getAdapter().getCount() == n + 2;
			}
		});
	}

	// the shown orders by the last two digits of their number
	private String shown() {
		String s = "";
		// The loop skips index 0 and the last index, which are the extra items. substring(8) drops
		// the first eight characters of each order number, and the result is joined by spaces, for
		// example "03 02 01".
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			s += " " + ((Order) list.getAdapter().getItem(i)).getOrdersn().substring(8);
		}
		return s.trim();
	}

	private View row(int i) {
		// Binds a fresh view for order i through the adapter rather than reading the one on
		// screen, so each call gives a newly bound row.
		return list.getAdapter().getView(i + 1, null, list);
	}

	// the row's visible buttons, left|middle|right
	private String buttons(int i) {
		String s = "";
		for (int id : new int[] { R.id.left, R.id.middle, R.id.right }) {
			TextView b = (TextView) row(i).findViewById(id);
			// A hidden button leaves an empty slot between the bars. For example, "||查看详情" means
			// only the right button shows, and substring(1) then drops the leading bar.
			s += "|" + (b.getVisibility() == View.VISIBLE ? b.getText() : "");
		}
		return s.substring(1);
	}

	private Intent press(int i, int button, Class<? extends Activity> screen) {
		row(i).findViewById(button).performClick();
		return awaitStarted(screen);
	}

	private void more() {
		// The footer is the last adapter item, and clicking it asks for the next page. The looper
		// is advanced two seconds, and the caller then waits for the row count.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> serverOrder(String id) {
		// Finds the server's order with this id string in the account's orders list, or returns
		// null when no order has that id.
		for (Map<String, Object> o : (List<Map<String, Object>>) server.account(PHONE).get("orders")) {
			if (o.get("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private Map<?, ?> changedPrices() throws Exception {
		orders.findViewById(R.id.toChangePrice_Layout).performClick();
		// The chosen orders are passed as a MapOrder extra named "list". Its private myMap field
		// is read by reflection, keyed by row position.
		Field f = MapOrder.class.getDeclaredField("myMap");
		f.setAccessible(true);
		return (Map<?, ?>) f.get(awaitStarted(ChangeOrderMActivity.class).getSerializableExtra("list"));
	}

	@Test
	public void orderRowOpensItsPage() {
		openOrders();
		// Position 1 is the first order because position 0 is the leading extra item. Its page
		// must load URL + "13".
		list.performItemClick(list.getChildAt(1), 1, 0);
		OrderDetailActivity page = open(awaitStarted(OrderDetailActivity.class));
		WebView web = (WebView) page.findViewById(R.id.browser);
		assertEquals(URL + "13", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void tabsFilterByState() {
		openOrders();
		// The five tabs together list 11 orders, and orders 12 and 09 appear in none of them.
		// Returning to all_order brings back the first page of 10.
		tab(R.id.wait_pay, 3);
		assertEquals("03 02 01", shown());
		tab(R.id.wait_send, 4);
		assertEquals("13 06 05 04", shown());
		tab(R.id.wait_reciver, 2);
		assertEquals("08 07", shown());
		tab(R.id.compled, 1);
		assertEquals("10", shown());
		tab(R.id.returnGoods, 1);
		assertEquals("11", shown());
		tab(R.id.all_order, 10);
	}

	@Test
	public void loadMoreUntilLastPageThenPullToRefresh() {
		openOrders();
		more();
		// The first page held 10 orders, and one more page adds the remaining 3, for 13 in all.
		awaitRows(13);
		assertEquals("13 12 11 10 09 08 07 06 05 04 03 02 01", shown());
		more();
		awaitToast("已经是最后一页了");
		// Asking past the last page shows the toast and leaves the 13 orders as they are, plus the
		// two extra items, for a count of 15.
		assertEquals(15, list.getAdapter().getCount());
		((List<?>) server.account(PHONE).get("orders")).subList(3, 13).clear();
		long t = SystemClock.uptimeMillis();
		// A downward drag of 110 pixels starting near the top of the list is the pull gesture. The
		// looper is then advanced two seconds before waiting for 3 rows.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 120, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		awaitRows(3);
		assertEquals("03 02 01", shown());
	}

	@Test
	public void eachStateShowsItsButtonsAndTheyOpenTheirScreens() {
		openOrders();
		// Row i of the all tab is the order i places after 13, so row 2 is 11, row 6 is 07 and row
		// 8 is 05. Rows in different states show different button sets.
		assertEquals("修改订单|查看详情|填写物流", buttons(0));
		assertEquals("||查看详情", buttons(1));
		assertEquals("||查看进度", buttons(2));
		assertEquals("||查看物流", buttons(6));
		assertEquals("||查看详情", buttons(7));
		assertEquals("修改订单|查看详情|填写物流", buttons(8));
		// Each press clicks a button on a freshly bound row and reads the extras of the screen it
		// starts. The left button passes the whole Order as "bundle", and its id is "13".
		assertEquals("13", ((Order) press(0, R.id.left, GZWChangeOrderActivity.class).getSerializableExtra("bundle")).getId());
		assertEquals(URL + "13", press(0, R.id.middle, OrderDetailActivity.class).getStringExtra("url"));
		assertEquals("13", press(0, R.id.right, RuntInputExpreActivity.class).getStringExtra("orderId"));
		assertEquals(URL + "12", press(1, R.id.right, OrderDetailActivity.class).getStringExtra("url"));
		assertEquals("退款进度", press(2, R.id.right, ProgressQueryActivity.class).getStringExtra("title"));
		assertEquals(URL + "07", press(6, R.id.right, OrderDetailActivity.class).getStringExtra("url"));
		// Position 6 with a null view is order 08, counting the leading extra item. Clicking it
		// starts RuntBuildingActivity rather than the order page.
		list.performItemClick(null, 6, 0);
		awaitStarted(RuntBuildingActivity.class);
		tab(R.id.wait_pay, 3);
		// In the wait_pay tab the left slot keeps "修改订单", while middle and right become "提醒付款" and
		// "关闭订单". Row 2, order 01, shows only "查看详情".
		assertEquals("修改订单|提醒付款|关闭订单", buttons(0));
		assertEquals("||查看详情", buttons(2));
	}

	@Test
	public void remindAndCloseAPayOrderReloadTheList() {
		openOrders();
		tab(R.id.wait_pay, 3);
		// The first item is kept so that the wait below can tell that the list was reloaded. It
		// waits for a different first item and still 3 orders, which is a count of 5.
		final Object before = list.getAdapter().getItem(1);
		row(0).findViewById(R.id.middle).performClick();
		awaitToast("提醒成功");
		assertEquals("1", serverOrder("3").get("remind"));
		await(new Condition() {
			public boolean met() {
				try {
					Object first = list.getAdapter().getItem(1);
					return first != null && first != before && list.getAdapter().getCount() == 5;
				} catch (IndexOutOfBoundsException e) {
					return false;
				}
			}
		});
		row(0).findViewById(R.id.right).performClick();
		awaitToast("该订单已关闭");
		// Closing sets the server's state for order 3 to "6". After that the wait_pay tab holds
		// only 02 and 01.
		assertEquals("6", serverOrder("3").get("state"));
		awaitRows(2);
		assertEquals("02 01", shown());
	}

	@Test
	public void refusedListClosesItsLoadingDialog() {
		clickMenu(loginToMain());
		// Setting the token between the menu click and opening the screen means the list request
		// is made with "expired". The test then only waits until the loading dialog is no longer
		// showing.
		BaseActivity.token = "expired";
		open(awaitStarted(OrderActivity.class));
		await(new Condition() {
			public boolean met() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void nextPageKeepsTheChosenOrders() {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> all = (List<Map<String, Object>>) server.account(PHONE).get("orders");
		// Adds seven copies of order 4 with ids 20 to 26. This gives the wait_send tab 11 orders:
		// a first page of 10, then one more.
		for (int i = 20; i < 27; i++) {
			Map<String, Object> copy = new HashMap<String, Object>(serverOrder("4"));
			copy.put("id", "" + i);
			all.add(copy);
		}
		openOrders();
		tab(R.id.wait_send, 10);
		// Clicking a row's view area chooses that order. The check mark must still show on row 1
		// after the next page is added.
		row(1).findViewById(R.id.view).performClick();
		more();
		awaitRows(11);
		assertEquals("☑", ((TextView) row(1).findViewById(R.id.choose)).getText().toString());
	}

	@Test
	public void closeAndRemindRefusedOrOffline() {
		openOrders();
		tab(R.id.wait_pay, 3);
		// The state is changed only on the server, so the row still offers close, and the app's
		// request meets the refusal toast. Remind on the same order then fails too.
		serverOrder("3").put("state", "6");
		row(0).findViewById(R.id.right).performClick();
		awaitToast("该订单不能关闭");
		row(0).findViewById(R.id.middle).performClick();
		awaitToast("提醒失败");
		// With the server stopped, the same click cannot connect and shows the network toast
		// instead.
		server.stop();
		row(0).findViewById(R.id.right).performClick();
		awaitToast("请检查网络连接···");
	}

	@Test
	public void selectAllAndInvertHandTheChosenOrdersOn() throws Exception {
		openOrders();
		// In the all tab the choose area is gone. The wait_send tab below shows it.
		assertEquals(View.GONE, row(0).findViewById(R.id.choose_layout1).getVisibility());
		tab(R.id.wait_send, 4);
		row(1).findViewById(R.id.view).performClick();
		assertEquals(View.VISIBLE, orders.findViewById(R.id.bottomCheckLayout).getVisibility());
		assertEquals("☑", ((TextView) row(1).findViewById(R.id.choose)).getText().toString());
		// Keys are row positions in the wait_send tab, whose rows are 13, 06, 05 and 04. Choosing
		// row 1 gives {1=06}, check_back inverts this to rows 0, 2 and 3, and check_all chooses
		// all four.
		assertEquals("{1=06}", numbers(changedPrices()));
		orders.findViewById(R.id.check_back).performClick();
		assertEquals("{0=13, 2=05, 3=04}", numbers(changedPrices()));
		orders.findViewById(R.id.check_all).performClick();
		assertEquals("{0=13, 1=06, 2=05, 3=04}", numbers(changedPrices()));
	}

	private static String numbers(Map<?, ?> chosen) {
		String s = "";
		// Lists the entries in the map's own iteration order as position=last digits of the order
		// number, for example {1=06}.
		for (Map.Entry<?, ?> e : chosen.entrySet()) {
			s += ", " + e.getKey() + "=" + ((Order) e.getValue()).getOrdersn().substring(8);
		}
		return "{" + s.substring(2) + "}";
	}

	@Test
	public void orderPageBackWalksVisitedPagesThenCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class,
				intent.putExtra("url", "a.example/1")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.browser);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://a.example/1", shadow.getLastLoadedUrl());
		// Links followed through the WebViewClient load in the same WebView. After visiting /2, /3
		// and /2 again, one back click lands on /1 and the page stays open.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/2");
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/3");
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/2");
		assertEquals("http://a.example/2", shadow.getLastLoadedUrl());
		page.findViewById(R.id.back).performClick();
		assertEquals("http://a.example/1", shadow.getLastLoadedUrl());
		assertFalse(page.isFinishing());
		final List<Integer> keys = new ArrayList<Integer>();
		View focused = page.findViewById(R.id.title_return);
		// The listener records every key that reaches the focused title view. This shows that a
		// key other than back is passed on, while back on release finishes the page.
		focused.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return keys.add(keyCode);
			}
		});
		focused.setFocusable(true);
		focused.requestFocus();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("[" + KeyEvent.KEYCODE_A + "]", keys.toString());
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		OrderDetailActivity secure = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(intent).putExtra("url", "https://a.example/s")).setup().get();
		assertEquals("https://a.example/s", shadowOf((WebView) secure.findViewById(R.id.browser)).getLastLoadedUrl());
	}

	@Test
	public void orderResultsShowIdStatusAndText() {
		// Gson reads this lenient JSON with unquoted names and single quotes. The rows then show
		// status "1" as "成功" and "0" as "失败", each followed by its id and result text.
		MapOrderResult results = new Gson().fromJson("{map:{map:[{orderId:'4',status:'1',result:'改价成功'},"
				+ "{orderId:'5',status:'0',result:'订单已付款'}]}}", MapOrderResult.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderResultActivity.class);
		Activity screen = Robolectric.buildActivity(OrderResultActivity.class,
				intent.putExtra("list", results).putExtra("title", "改价结果")).setup().get();
		assertEquals("改价结果", text(screen, R.id.title_txt));
		ListView rows = (ListView) screen.findViewById(R.id.list);
		String s = "";
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View r = rows.getAdapter().getView(i, null, rows);
			for (int id : new int[] { R.id.id, R.id.status, R.id.tips }) {
				s += ((TextView) r.findViewById(id)).getText() + " ";
			}
		}
		assertEquals("4 成功 改价成功 5 失败 订单已付款 ", s);
	}
}
