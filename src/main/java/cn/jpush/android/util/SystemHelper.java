package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.LocalNotificationManager;

public class SystemHelper {
	// forgets what was shown or planned for the former app key
	public static void reset(Context context) {
		// Shown notifications go first, then planned local ones, so no later heartbeat answer
		// shows the former key's.
		NotificationHelper.clearNotifications(context);
		LocalNotificationManager.getInstance(context).clear(context);
	}
}
