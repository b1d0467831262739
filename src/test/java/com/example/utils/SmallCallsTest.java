/*
 * Checks small utilities and view holders under Robolectric with the app's real resources.
 * ToastUtils reuses one toast and sets each call's duration, and LogUtils writes only while DEBUG
 * is on. Each holder's fields are compared by identity with findViewById on the same row.
 */
package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.holder.RuntGoodTypeHolder;
import com.example.holder.RuntOrderHolder;
import com.example.mystore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void toastUtilsShowsTextOrAResourceInOneToastWithEachCallsDuration() {
		ToastUtils.show(app, "已保存", Toast.LENGTH_LONG);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		// Without a duration argument the toast is short.
		ToastUtils.show(app, R.string.app_name);
		assertEquals("我的商店", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		ToastUtils.show(app, "网络错误");
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		// The third call shows on the same Toast object as the first, so ToastUtils keeps one
		// toast and updates it.
		assertSame(toast, ShadowToast.getLatestToast());
	}

	@Test
	public void logUtilsLogsOnlyWhenDebugIsOn() {
		LogUtils.loge("t", "e");
		LogUtils.logi("i");
		LogUtils.logd("d");
		assertTrue(ShadowLog.getLogsForTag("t").isEmpty() && ShadowLog.getLogsForTag(LogUtils.LOGTAG).isEmpty());
		// DEBUG is static, so the finally block restores it even if a call throws, keeping the
		// other tests quiet.
		LogUtils.DEBUG = true;
		try {
			LogUtils.loge("t", "e");
			LogUtils.loge("e2");
			LogUtils.logd("d");
			MatrixCursor cursor = new MatrixCursor(new String[] { "name" });
			cursor.addRow(new Object[] { "a" });
			LogUtils.dumpCursor(cursor);
			cursor.close();
		} finally {
			LogUtils.DEBUG = false;
		}
		// loge with a tag logs at error level under that tag; the one-argument forms log under
		// LOGTAG.
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("t").get(0).type);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogUtils.LOGTAG);
		// Only the calls made while DEBUG was on appear: e2 at 0, the debug entry at 1, and
		// dumpCursor's lines from 2 to 4, ending with the one row's padded name=value, five in
		// all.
		assertEquals("e2", logs.get(0).msg);
		assertEquals(Log.DEBUG, logs.get(1).type);
		assertEquals("共    1条数据 ", logs.get(2).msg);
		assertEquals("name=a     ", logs.get(4).msg);
		assertEquals(5, logs.size());
	}

	@Test
	public void orderHolderBindsTheRowViews() {
		View row = LayoutInflater.from(app).inflate(R.layout.runt_adapter_order, null);
		RuntOrderHolder h = new RuntOrderHolder(row);
		Object[] bound = { h.imgHead, h.fen, h.view, h.choose, h.left, h.middle, h.right, h.choose_layout,
				h.choose_layout1, h.order_id, h.order_time, h.order_state, h.product_name, h.product_color,
				h.product_cima, h.product_num, h.product_price };
		int[] ids = { R.id.product_img, R.id.fen, R.id.view, R.id.choose, R.id.left, R.id.middle, R.id.right,
				R.id.choose_layout, R.id.choose_layout1, R.id.order_id, R.id.order_time, R.id.order_state,
				R.id.product_name, R.id.product_color, R.id.product_cima, R.id.product_num, R.id.product_price };
		for (int i = 0; i < ids.length; i++) {
			// bound[i] must be the view with ids[i], so the two arrays must stay in the same
			// order.
			assertSame(row.findViewById(ids[i]), bound[i]);
		}
	}

	@Test
	public void goodTypeHolderBindsTheRowViews() {
		// Builds a small row by hand instead of inflating a layout, nesting the text and toggle
		// inside the RelativeLayout; the holder looks all three up by id from the row.
		LinearLayout row = new LinearLayout(app);
		RelativeLayout rel = add(row, new RelativeLayout(app), R.id.rel_good_type);
		TextView txt = add(rel, new TextView(app), R.id.txt_good_type);
		ToggleButton tog = add(rel, new ToggleButton(app), R.id.tglloop_good_type);
		RuntGoodTypeHolder h = new RuntGoodTypeHolder(row);
		assertSame(txt, h.txtType);
		assertSame(tog, h.togType);
		assertSame(rel, h.relType);
	}

	/**
	 * Sets the id before adding, and returns the child with its own type so the identity checks
	 * need no cast.
	 */
	private static <T extends View> T add(ViewGroup parent, T child, int id) {
		child.setId(id);
		parent.addView(child);
		return child;
	}
}
