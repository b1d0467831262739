/*
 * Dialog showing a shop's QR image, loaded from qrUrl in the background, with the shop's name and
 * link text below it.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mystore.R;
import com.example.tool.ImageLoader;

/**
 * 店铺二维码，以及店名和地址
 */
public class RuntViewQRDialog extends Dialog {

	public RuntViewQRDialog(Context context, int theme, ImageLoader imageLoader, String qrUrl, String shopUrl,
			String shopName) {
		super(context, theme);
		setContentView(R.layout.dialog_qr);
		// The image appears only when the download finishes and stays empty if it fails; the two
		// texts are set at once.
		imageLoader.getBitmap(context, (ImageView) findViewById(R.id.qr_img), null, qrUrl, 0, false, false);
		((TextView) findViewById(R.id.qr_name)).setText(shopName);
		((TextView) findViewById(R.id.qr_url)).setText(shopUrl);
	}
}
