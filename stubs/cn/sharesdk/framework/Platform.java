// Stand-in for ShareSDK (a sharing service, not served by any registry): a share platform whose
// authorization is a local flag and whose share() logs what would be shared.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One share platform (WeChat, QQ, ...). Nothing is sent: share() writes the content to the log.
 */
public abstract class Platform {

	private final String name;

	private boolean authorized;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Whether this platform holds an authorization. */
	public boolean isValid() {
		return authorized;
	}

	public void removeAccount() {
		authorized = false;
		Log.i("ShareSDK", name + ": account removed");
	}

	/** There is no account server: the authorization is granted locally. */
	public void authorize() {
		authorized = true;
		Log.i("ShareSDK", name + ": authorized");
	}

	/** Authorizes first when needed, then logs what would be shared. */
	public void share(ShareParams params) {
		if (!isValid()) {
			authorize();
		}
		params.shared = true;
		// The line is logged at once and no result listener is called; the real ShareSDK
		// Platform.share works asynchronously and reports through a PlatformActionListener.
		Log.i("ShareSDK", name + " would share " + params);
	}

	/** The content of one share, as key/value pairs. */
	public static class ShareParams {

		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		/** Set once a platform has shared these. */
		private boolean shared;

		public ShareParams(Map<String, Object> values) {
			this.values.putAll(values);
		}

		public void setTitle(String title) {
			values.put("title", title);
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

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		/** Whether a platform has shared these already (OnekeyShare then does not share them again). */
		public boolean isShared() {
			return shared;
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}
}
