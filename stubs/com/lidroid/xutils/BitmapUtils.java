// Stand-in for xUtils 2's BitmapUtils (not served by any registry): loads a picture into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.example.tool.ImageLoader;

public class BitmapUtils {

	private Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/**
	 * Fetches the picture off the main thread (through the shop.server setting) and sets it.
	 */
	public void display(ImageView view, String url) {
		new ImageLoader().getBitmap(context, view, null, url, 0, false, false);
	}
}
