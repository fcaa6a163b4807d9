// Stand-in for OnekeyShare of ShareSDK (a sharing service, not served by any registry): the hook
// that adjusts the content for the chosen platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
