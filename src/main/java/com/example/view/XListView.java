/*
 * Adds a non-selectable header row and an optional footer row to a ListView. A long enough
 * downward drag at the top, or a click on the footer, is passed to the listener. The "in progress"
 * texts stay until the owner calls stopRefresh, setRefreshTime or stopLoadMore.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 第 0 行是下拉刷新的头，最后是点击加载更多的尾
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 100;

	private IXListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private float mDownY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = newRow("下拉刷新");
		// The header is added here, before any setAdapter call, which older platforms require.
		addHeaderView(mHeader, null, false);
		mFooter = newRow("查看更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mFooter.setText("正在加载···");
				mListener.onLoadMore();
			}
		});
	}

	private TextView newRow(String text) {
		TextView row = new TextView(getContext());
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 20, 0, 20);
		row.setText(text);
		return row;
	}

	public void setPullLoadEnable(boolean enable) {
		// The footer starts absent. Removing it first keeps repeated true calls from adding it
		// twice.
		removeFooterView(mFooter);
		if (enable) {
			addFooterView(mFooter, null, false);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	// 在顶部向下拉过 PULL_DISTANCE 后松手即刷新
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Example: down at y 50 and up at y 180 is a pull of 130 raw pixels, more than 100, so a
		// refresh fires.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && getFirstVisiblePosition() == 0
				&& ev.getY() - mDownY > PULL_DISTANCE) {
			mHeader.setText("正在刷新···");
			mListener.onRefresh();
		}
		// The event always goes on to the list, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	public void stopRefresh() {
		mHeader.setText("下拉刷新");
	}

	public void stopLoadMore() {
		mFooter.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeader.setText("下拉刷新  上次更新：" + time);
	}
}
