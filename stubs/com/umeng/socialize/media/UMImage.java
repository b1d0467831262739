// Stand-in for Umeng share's UMImage: the picture of a share, by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
