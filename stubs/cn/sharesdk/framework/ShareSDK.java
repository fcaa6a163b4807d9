// Stand-in for ShareSDK (a sharing service, not served by any registry): holds the platforms that
// OnekeyShare offers while the SDK is started. Nothing leaves the machine.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Starts and stops the share service. The platforms (and their authorizations) live from
 * initSDK to stopSDK; a second initSDK keeps them.
 */
public class ShareSDK {

	private static Platform[] platforms;

	public static synchronized void initSDK(Context context) {
		if (platforms == null) {
			// This stub always starts the same four platforms, whereas the real SDK offers the
			// platforms it is set up with.
			platforms = new Platform[] { new Wechat(), new QQ(), new TencentWeibo(), new SinaWeibo() };
			Log.i("ShareSDK", "initSDK from " + context.getClass().getName());
		}
	}

	public static synchronized void stopSDK(Context context) {
		platforms = null;
		Log.i("ShareSDK", "stopSDK from " + context.getClass().getName());
	}

	/** The started platforms, an empty list before initSDK. */
	public static synchronized Platform[] getPlatformList() {
		return platforms == null ? new Platform[0] : platforms.clone();
	}
}
