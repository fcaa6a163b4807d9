/*
 * Receives callbacks from the Baidu Frontia push service and turns them into local state and
 * screen launches. onBind saves the Baidu userId and channelId to the default SharedPreferences
 * and, on success, marks the device bound through PushUtile; onUnbind clears that mark. The first
 * bind in each process also builds a device-info JSON for upload. onNotificationClicked reads a
 * "type" key from the custom JSON and opens the matching detail screen, telling it through the
 * HASH_MAIN extra whether the app was in front.
 */
package com.ixbetia.huangshi3exp.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.lidroid.xutils.http.RequestParams;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.content.MinShengTongDaoActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.service.AppDeviceInfo;
import com.ixbetia.huangshi3exp.service.UserAcitonUtile;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {

	/**
	 * Static, so it is shared by every receiver instance in the process: true until the first
	 * onBind, then false until the process restarts.
	 */
	private static boolean tag = true;

	private SharedPreferences sp;

	/**
	 * Frontia调用Push的onBind方法后的异步返回结果
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {

		// The ids are saved even when errorCode is nonzero, so the stored values always come from
		// the latest callback.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("baiduUserId", userId);
		editor.putString("baiduChannelId", channelId);
		editor.commit();
		LogUtil.logZly("userId= " + userId + ",channelId = " + channelId);
		if (errorCode == 0) {
			PushUtile.setBind(context, true);
		}

		// This check ignores errorCode, so the first callback in a process builds device info
		// whether or not the bind succeeded.
		if (tag) {
			uploadDevice(context, userId, channelId);
			tag = false;
		}

		String msg = "userId=" + userId + ",channelId=" + channelId
				+ ",errorCode=" + errorCode + ",appid=" + appid
				+ ",requestId=" + requestId;

		LogUtil.logZly("zly=" + msg);
	}

	/**
	 * Fills AppDeviceInfo with the version name prefixed by "V", the device id, the resolution and
	 * network from ApplicationConfig statics, and the two Baidu ids, then puts the Gson JSON under
	 * the body parameter "pdata".
	 */
	public void uploadDevice(Context context, String baiduUserId,
			String baiduChannelId) {
		AppDeviceInfo info = new AppDeviceInfo();

		// If a getter throws, the fields after it stay unset, and the JSON is still built from
		// whatever was filled.
		try {
			info.appVersion = "V" + UserAcitonUtile.getVersionName(context);
			info.deviceId = UserAcitonUtile.getDeviceId(context);
			info.resolution = ApplicationConfig.resolution;
			info.netWork = ApplicationConfig.netWork;
			info.baiduUserId = baiduUserId;
			info.baiduChannelId = baiduChannelId;

		} catch (Exception e) {
			e.printStackTrace();
		}

		String info_json = GsonUtil.bean2json(info);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("pdata", info_json);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {

		if (!TextUtils.isEmpty(customContentString)) {

			JSONObject customJson = null;
			try {

				customJson = new JSONObject(customContentString);
				if (customJson.isNull("mykey")) {

					customJson.getString("mykey");
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		LogUtil.logZly("message=" + message);
	}

	@SuppressLint("NewApi")
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {

		if (!TextUtils.isEmpty(customContentString)) {

			JSONObject customJson = null;

			try {

				customJson = new JSONObject(customContentString);

				if (!customJson.isNull("type")) {

					String myvalue = customJson.getString("type");

					// Types "1" to "4" open DetailContentFragmentActivity; for example
					// {"type":"2","relation_id":"88"} gives tableType "2" and id "88". A missing
					// relation_id throws JSONException, which is caught below, so no screen opens.
					if (myvalue.equals("1") || myvalue.equals("2")
							|| myvalue.equals("3") || myvalue.equals("4")) {

						if (isAppOnForeground(context)) {

							Intent intent = new Intent(context,
									DetailContentFragmentActivity.class);

							// NEW_TASK is needed because the receiver's context is not an
							// Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							String tableType = customJson.getString("type");// 表类型
							String infoId = customJson.getString("relation_id");// 项目id

							intent.putExtra("tableType", tableType);
							intent.putExtra("id", infoId);
							// The foreground and background branches differ only in this extra:
							// "HAS_MAIN" here, "NOT_MAIN" in the else branch.
							intent.putExtra("HASH_MAIN", "HAS_MAIN");
							context.startActivity(intent);
						} else {

							Intent intent = new Intent(context,
									DetailContentFragmentActivity.class);

							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							String tableType = customJson.getString("type");// 表类型
							String infoId = customJson.getString("relation_id");// 项目id

							intent.putExtra("tableType", tableType);
							intent.putExtra("id", infoId);
							intent.putExtra("HASH_MAIN", "NOT_MAIN");
							context.startActivity(intent);
						}

					} else if (myvalue.equals("5")) {

						// Type "5" opens MinShengTongDaoActivity with a fixed title, again marking
						// HASH_MAIN by foreground state.
						if (isAppOnForeground(context)) {

							Intent intent = new Intent(context,
									MinShengTongDaoActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("HASH_MAIN", "HAS_MAIN");
							intent.putExtra("top_title", "民生通道");
							context.startActivity(intent);
						} else {

							Intent intent = new Intent(context,
									MinShengTongDaoActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("HASH_MAIN", "NOT_MAIN");
							intent.putExtra("top_title", "民生通道");
							context.startActivity(intent);
						}
					} else if (myvalue.equals("news")) {

						if (isAppOnForeground(context)) {

						} else {

						}

					} else if (myvalue.equals("jindu")) {

						if (isAppOnForeground(context)) {

						} else {

						}

					} else if (myvalue.equals("oldUser")) {

						if (isAppOnForeground(context)) {

						} else {

						}

					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		// This logging runs even when the custom content is empty or fails to parse.
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;

		LogUtil.logZly(notifyString);

		Log.d(TAG, notifyString);
	}

	/**
	 * Appends an "HH-mm-ss: " timestamp and the content to PushUtile.logStringCache, with a
	 * newline between entries, then launches MainActivity. For example, cache "a" plus content "b"
	 * at 10:05:09 gives "a\n10-05-09: b".
	 */
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
		String logText = "" + PushUtile.logStringCache;

		if (!logText.equals("")) {
			logText += "\n";
		}
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
		logText += sDateFormat.format(new Date()) + ": ";
		
		PushUtile.logStringCache = logText + content;
		Intent intent = new Intent();

		intent.setClass(context.getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Only a successful unbind clears the bound flag, so a failed unbind leaves the device
		// marked bound.
		if (errorCode == 0) {
			PushUtile.setBind(context, false);
		}
	}

	/**
	 * Asks ActivityManager for one running task and compares its top activity's package with this
	 * app's package. An empty task list returns false.
	 */
	public boolean isAppOnForeground(Context context) {
		// Checks whether the top running task belongs to this app

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager
				.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			if (context.getPackageName().equals(
					tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
