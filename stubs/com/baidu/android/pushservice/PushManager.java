// Stand-in for the Baidu push service (not served by any registry): binding gives this process
// generated ids and answers the app's receiver by broadcast; no server is reached.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * startWork and stopWork answer asynchronously with an ACTION_RECEIVE broadcast to this package,
 * which FrontiaPushMessageReceiver turns into onBind / onUnbind.
 */
public class PushManager {

	/** The ids of this process, made on the first bind. */
	private static String userId;
	private static String channelId;

	public static void startWork(Context context, int loginType, String apiKey) {
		// loginType is ignored and every bind reports success with error code 0, whereas the real
		// service registers with its server, which assigns the ids and may answer with an error.
		Intent intent = answer(context, PushConstants.METHOD_BIND);
		synchronized (PushManager.class) {
			// These ids are random and last only as long as this process.
			if (userId == null) {
				userId = newId();
				channelId = newId();
			}
		}
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		// The app id follows from the api key.
		intent.putExtra(PushConstants.EXTRA_APP_ID,
				String.valueOf(UUID.nameUUIDFromBytes(apiKey.getBytes()).getMostSignificantBits() & Long.MAX_VALUE));
		intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		Intent intent = answer(context, PushConstants.METHOD_UNBIND);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		context.sendBroadcast(intent);
	}

	private static Intent answer(Context context, String method) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, method);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, newId());
		return intent;
	}

	/** A decimal id from a random UUID. */
	private static String newId() {
		return String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
	}
}
