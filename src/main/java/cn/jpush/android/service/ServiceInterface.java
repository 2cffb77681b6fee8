package cn.jpush.android.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.PushSettings;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.BasePushData;
import cn.jpush.android.util.AppUtils;

public class ServiceInterface {
	public static final String ACTION_MESSAGE = "push.intent.MESSAGE";

	// a task goes to DownloadService, a message to the app (a broadcast carrying it)
	public static void dispatchMessage(Context context, BasePushData data) {
		// Only apk and resource tasks go to DownloadService; every other kind is broadcast.
		if (data.isApk() || data.isResource())
			context.startService(new Intent(context, DownloadService.class).putExtra(BasePushData.KEY, data));
		else
			context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName())
					.putExtra(BasePushData.KEY, data));
	}

	public static boolean isPushStopped(Context context) {
		// Any stored value above 0 means stopped; 0 or below means running.
		return PushSettings.getPushStopped(context) > 0;
	}

	// a started service shows the downloads that finished in the meantime
	public static void setServiceStarted(Context context, boolean started) {
		// Stopping (started false) does nothing.
		if (started && DownloadService.hasPending())
			DownloadService.dispatchPending(context);
	}

	// shows the message's notification
	public static void firePushData(Context context, BasePushData data) {
		// A later message given the same id replaces the shown notification.
		int id = NotificationHelper.getNotificationId(data, 0);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, NotificationHelper
				.buildNotification(context, id, AppUtils.getLaunchIntent(context, data, false), data, data.isSticky(), false));
	}
}
