/*
 * Loads an image from a URL on a new thread per call, with no caching, and sets it on the view on
 * the main thread.
 */
package com.example.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class ImageLoader {

	/**
	 * Bound to the main looper, so posted runnables touch the view on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	// 在后台下载 url 的图片，下好后在主线程显示到 view
	public void getBitmap(Context context, final ImageView view, View loadingView, final String url, int defaultImg,
			boolean round, boolean cache) {
		new Thread() {
			public void run() {
				final Bitmap bitmap = RuntToolBitmap.getBitmapFromUrl(url);
				// A failed download yields null and leaves the view as it was.
				if (bitmap != null) {
					handler.post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}
}
