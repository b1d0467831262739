/*
 * Builds one TextView per menu entry, measures each at its own size and centres them evenly on a
 * circle inside the view. A click passes the item's index to the listener from
 * setOnMenuItemClickListener, which must be set before any item is clicked.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 把菜单项（图标在上、文字在下）排在一个圆上
 */
public class CircleMenuLayout extends ViewGroup {

	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	private OnMenuItemClickListener mListener;

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuItemIconsAndTexts(int[] icons, String[] texts) {
		removeAllViews();
		// texts needs at least as many entries as icons. Each icon is a drawable resource id shown
		// above its text.
		for (int i = 0; i < icons.length; i++) {
			TextView item = new TextView(getContext());
			item.setText(texts[i]);
			item.setGravity(Gravity.CENTER);
			item.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			// Each loop pass gets its own copy, so every click reports its own index.
			final int pos = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.itemClick(v, pos);
				}
			});
			addView(item);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED lets each item take its natural size, which onLayout uses to centre it on
		// its point. The layout's own size comes from the parent's specs through super.
		measureChildren(unspecified, unspecified);
	}

	// 第 i 项在从正上方顺时针 i/n 圈的位置
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		// Example: a 600 by 900 view gives centre (300, 450) and radius 200. With four items, item
		// 0 is centred at (300, 250) and item 1 at (500, 450).
		int radius = Math.min(cx, cy) * 2 / 3;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			double angle = 2 * Math.PI * i / getChildCount() - Math.PI / 2;
			int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
			int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
