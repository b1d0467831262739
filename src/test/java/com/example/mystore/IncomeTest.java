/*
 * Robolectric tests of the income screens: bank details, income records and their detail page, and
 * withdrawals with their total. They also cover the title bar search, which filters both lists by
 * order id and dates. Helpers reach a screen through the logged-in main menu, wait until a list
 * adapter holds an exact count, and read row text by building row views from the adapter.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class IncomeTest extends ShopTestCase {

	/** Logs in and opens 我的收入 from the main menu, once it shows the bank details. */
	private static MyIncomeActivity income() {
		final MyIncomeActivity income = click(menuItem(loginToMain(), 2), MyIncomeActivity.class);
		await(new Condition() {
			public boolean met() {
				return text(income, R.id.income_bank_card).length() > 0;
			}
		});
		return income;
	}

	/**
	 * row is a view id on the income screen, not a list position.
	 */
	private static <T extends Activity> T screen(int row, Class<T> cls) {
		return click(income(), row, cls);
	}

	private static ListView awaitRows(Activity a, int id, final int count) {
		final ListView list = (ListView) a.findViewById(id);
		await(new Condition() {
			public boolean met() {
				// The count must match exactly, so the wait continues while a list still holds
				// earlier rows.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	private static String row(ListView list, int position, int textId) {
		// A null convertView makes the adapter build a fresh row for the position, whatever is on
		// screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	private static void awaitShown(final Activity a, final int id) {
		await(new Condition() {
			public boolean met() {
				return a.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Opens the title bar's search dialog, picks the dates given (null: none) and searches. */
	private static void search(Activity a, String orderId, int[] from, int[] to) {
		a.findViewById(R.id.right_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A visible deal_layout means the dialog uses record_et2 and record_et3 for dates;
		// otherwise it uses record_et4 and record_et5.
		boolean deal = dialog.findViewById(R.id.deal_layout).getVisibility() == View.VISIBLE;
		// null leaves the order id field as it is, while "" sets it empty.
		if (orderId != null) {
			((TextView) dialog.findViewById(R.id.record_et1)).setText(orderId);
		}
		pick(dialog, deal ? R.id.record_et2 : R.id.record_et4, from);
		pick(dialog, deal ? R.id.record_et3 : R.id.record_et5, to);
		dialog.findViewById(R.id.record_but).performClick();
	}

	private static void pick(Dialog dialog, int id, int[] date) {
		if (date != null) {
			dialog.findViewById(id).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Months are given 1-based and the picker expects 0-based, so month 6 becomes index 5.
			picker.updateDate(date[0], date[1] - 1, date[2]);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling runs the picker's date callback before the next field or the search button is
			// clicked.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void incomeRecordsAreListedAndARowOpensItsDetails() {
		MyIncomeActivity income = income();
		assertEquals("6225********1234", text(income, R.id.income_bank_card));
		assertEquals("1300.00", text(income, R.id.income_total));
		assertEquals("招商银行", text(income, R.id.income_bank));
		assertEquals("王小明", text(income, R.id.income_bank_user));
		GzwIncomeRecordActivity records = click(income, R.id.income_record, GzwIncomeRecordActivity.class);
		assertEquals("收入记录", text(records, R.id.title_txt));
		ListView list = awaitRows(records, R.id.income_details, 4);
		assertEquals("2406010012", row(list, 2, android.R.id.text1));
		assertEquals("62.50", row(list, 2, android.R.id.text2));
		// This relies on the adapter putting a click listener on each row view. Position 2 is the
		// record checked above.
		list.getAdapter().getView(2, null, list).performClick();
		final IncomeRecordDetailsActivity details = open(awaitStarted(IncomeRecordDetailsActivity.class));
		await(new Condition() {
			public boolean met() {
				return text(details, R.id.record_recipients).equals("张伟");
			}
		});
		assertEquals("账单明细", text(details, R.id.title_txt));
		assertEquals("笔记本", text(details, R.id.productName));
		assertEquals("x5", text(details, R.id.num));
		assertEquals("12.50元", text(details, R.id.price));
		// 5 items at 12.50 give 62.50, the same figure the list showed for this record.
		assertEquals("实收入：62.50元", text(details, R.id.real));
		assertEquals("202406032200010003", text(details, R.id.pay_id));
		assertEquals("2024-06-15 10:21:00", text(details, R.id.order_payment_time));
	}

	@Test
	public void detailsOfAVanishedRecordShowTheServersMsg() {
		ListView list = awaitRows(screen(R.id.income_record, GzwIncomeRecordActivity.class), R.id.income_details, 4);
		((List<?>) server.account(PHONE).get("incomes")).clear();
		// The server's incomes were cleared after the rows showed, so the details request finds
		// nothing, and the server's msg is expected as a toast.
		list.getAdapter().getView(0, null, list).performClick();
		open(awaitStarted(IncomeRecordDetailsActivity.class));
		awaitToast("记录不存在");
	}

	@Test
	public void incomeSearchSendsOrderIdAndPickedDatesAndShowsEmptyLayoutWhenNothingFound() {
		GzwIncomeRecordActivity screen = screen(R.id.income_record, GzwIncomeRecordActivity.class);
		awaitRows(screen, R.id.income_details, 4);
		// An empty order id with a range inside the month narrows the four records to two.
		search(screen, "", new int[] { 2024, 6, 12 }, new int[] { 2024, 6, 16 });
		ListView list = awaitRows(screen, R.id.income_details, 2);
		assertEquals("2406010010", row(list, 0, android.R.id.text1));
		search(screen, "2406010012", null, null);
		assertEquals("2406010012", row(awaitRows(screen, R.id.income_details, 1), 0, android.R.id.text1));
		// This id and range match nothing, so the toast appears, the empty layout shows and the
		// list is hidden.
		search(screen, "2406010007", new int[] { 2024, 6, 1 }, new int[] { 2024, 6, 17 });
		awaitToast("暂无记录");
		awaitShown(screen, R.id.record_nothing_layout);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void incomeRecordsWithoutServerShowEmptyLayout() {
		MyIncomeActivity income = income();
		// Set after the income screen has loaded, so only the records request goes to local port
		// 1, which is expected to fail.
		System.setProperty("shop.server", "http://127.0.0.1:1");
		awaitShown(click(income, R.id.income_record, GzwIncomeRecordActivity.class), R.id.record_nothing_layout);
		awaitToast("请检查网络连接···");
	}

	@Test
	public void withdrawalsAreListedWithTheirTotal() {
		GzwIncomeDepositActivity screen = screen(R.id.income_deposit, GzwIncomeDepositActivity.class);
		ListView list = awaitRows(screen, R.id.income_deposit_lv, 3);
		assertEquals("1500.00", text(screen, R.id.income_deposit_money));
		// text1 holds the withdrawal amount and text2 its time.
		assertEquals("800.00", row(list, 1, android.R.id.text1));
		assertEquals("2024-06-05 14:10:00", row(list, 1, android.R.id.text2));
	}

	@Test
	public void withdrawalSearchByDatesShowsTotalAgainAfterAnEmptyResult() {
		final GzwIncomeDepositActivity screen = screen(R.id.income_deposit, GzwIncomeDepositActivity.class);
		awaitRows(screen, R.id.income_deposit_lv, 3);
		// A range with no withdrawals shows the toast, the empty layout and a total of "0". The
		// next search checks that a hit brings back the list and its total.
		search(screen, null, new int[] { 2023, 1, 1 }, new int[] { 2023, 12, 31 });
		awaitToast("暂无提现记录");
		awaitShown(screen, R.id.deposit_nothing_layout);
		assertEquals("0", text(screen, R.id.income_deposit_money));
		search(screen, null, new int[] { 2024, 6, 1 }, new int[] { 2024, 6, 30 });
		awaitRows(screen, R.id.income_deposit_lv, 2);
		assertEquals("1000.00", text(screen, R.id.income_deposit_money));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.deposit_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.deposit_nothing_layout).getVisibility());
	}

	@Test
	public void withdrawalSearchWithoutBothDatesIsRefused() {
		GzwIncomeDepositActivity screen = screen(R.id.income_deposit, GzwIncomeDepositActivity.class);
		awaitRows(screen, R.id.income_deposit_lv, 3);
		// With only the start date picked, the search is refused and the three rows stay.
		search(screen, null, new int[] { 2024, 6, 1 }, null);
		awaitToast("时间不能为空");
		awaitRows(screen, R.id.income_deposit_lv, 3);
	}
}
