// Stand-in for the QQ SDK's Tencent: QQ is not installed on this machine.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Nothing can take the share: the listener hears that QQ is not installed.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "未安装QQ"));
	}
}
