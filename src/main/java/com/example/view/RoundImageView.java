/*
 * Clips the image to a circle centred in the view, with the shorter side as its diameter. One Path
 * is reused and rebuilt on every draw.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 画成圆形的图片
 */
public class RoundImageView extends ImageView {

	private Path mPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// The clip has to be set before super.onDraw draws the image into it.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
