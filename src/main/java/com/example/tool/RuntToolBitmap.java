/*
 * Downloads a bitmap from a URL whose host is first rewritten by GzwHttpUtils.toServer, and makes
 * a copy of a bitmap with transparent rounded corners. Both methods are static and keep no state.
 */
package com.example.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.example.utils.GzwHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RuntToolBitmap {

	// 下载图片（按 shop.server 设置），失败返回 null
	public static Bitmap getBitmapFromUrl(String url) {
		// Blocks until the whole image has been read, so call it off the main thread. An
		// IOException gives null, and so does data that BitmapFactory cannot decode.
		try {
			InputStream in = new URL(GzwHttpUtils.toServer(url)).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	// 圆角图片
	public static Bitmap toRoundCorner(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The corner radii are an eighth of each side. For example, a 200 by 100 bitmap gets radii
		// of 25 and 12.5.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), bitmap.getWidth() / 8f,
				bitmap.getHeight() / 8f, paint);
		// SRC_IN keeps the source pixels only where the opaque mask was already drawn, so the mask
		// has to be drawn before this mode is set. The ARGB_8888 output lets the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
