package cn.jpush.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtil;

// what PushService hands to a client that binds to it;
// its statics hold the push settings of the app, read from the manifest's <meta-data>
public class PushConfig extends Binder {
	/**
	 * workerEnabled starts true and init() resets it from the app key; debugMode and
	 * serviceRunning start false.
	 */
	public static boolean debugMode, serviceRunning, workerEnabled = true;
	public static String appKey;
	public static int startFlag;
	/**
	 * Replaced by the app's own icon when the manifest gives one (icon != 0).
	 */
	public static int notificationIcon = android.R.drawable.stat_notify_chat;
	public static Context context;

	// PUSH_APPKEY is required; PUSH_SERVER ("host:port") is optional, PushSettings.server may be set instead
	public static boolean init(Context context) {
		// The application context is stored, so this static never holds an Activity alive.
		PushConfig.context = context.getApplicationContext();
		PushSettings.prefs = PushSettings.prefs(context);
		Bundle meta = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			meta = info.metaData;
			if (info.icon != 0)
				notificationIcon = info.icon;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException();
		}
		// Missing meta-data and a failed lookup both leave appKey null, so init returns false.
		appKey = meta == null ? null : meta.getString("PUSH_APPKEY");
		// A PUSH_SERVER entry in the manifest wins over any earlier value of PushSettings.server.
		if (meta != null && meta.getString("PUSH_SERVER") != null)
			PushSettings.server = meta.getString("PUSH_SERVER");
		return workerEnabled = !StringUtil.isEmpty(appKey);
	}
}
