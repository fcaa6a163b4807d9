// Stand-in for OnekeyShare of ShareSDK (a sharing service, not served by any registry): offers the
// started platforms in a plain dialog and shares the content set here to the chosen one.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Collects the content, then show() lists the platforms. The chosen platform gets ShareParams made
 * from the content and go to the callback (read at the time of the choice), which may change and
 * share them; what the callback did not share the platform then shares as it stands.
 */
public class OnekeyShare {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		values.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		values.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		values.put("text", text);
	}

	public void setUrl(String url) {
		values.put("url", url);
	}

	public void setImageUrl(String imageUrl) {
		values.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		values.put("imagePath", imagePath);
	}

	public void setSite(String site) {
		values.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		values.put("siteUrl", siteUrl);
	}

	/** There is no platform client to sign in with here, so authorization is always the local one. */
	public void disableSSOWhenAuthorize() {
	}

	/** This stand-in always shows a dialog. */
	public void setDialogMode() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		final Platform[] platforms = ShareSDK.getPlatformList();
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		// A plain list dialog of platform names takes the place of the platform grid that
		// OnekeyShare shows.
		new AlertDialog.Builder(context)
				.setTitle(R.string.share)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform platform = platforms[which];
						Platform.ShareParams params = new Platform.ShareParams(values);
						if (customizeCallback != null) {
							customizeCallback.onShare(platform, params);
						}
						if (!params.isShared()) {
							platform.share(params);
						}
					}
				})
				.show();
	}
}
