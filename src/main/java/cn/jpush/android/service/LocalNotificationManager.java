/*
 * Keeps the app's planned local notifications in memory, keyed by id, and posts the ones that are
 * due whenever triggerLocalNotifications runs. A single lazily created instance is shared by add,
 * remove, clear and the trigger, and none of them uses its context for the map. Adding an id that
 * is already planned replaces the earlier notification.
 */
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.PushConfig;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// the local notifications the app planned, by id; each heartbeat answer shows the due ones
public class LocalNotificationManager {
	private static LocalNotificationManager instance;
	/**
	 * A ConcurrentHashMap lets the trigger remove entries while it iterates over values() without
	 * a ConcurrentModificationException.
	 */
	private final Map<Long, JPushLocalNotification> planned = new ConcurrentHashMap<Long, JPushLocalNotification>();

	public static synchronized LocalNotificationManager getInstance(Context context) {
		if (instance == null)
			instance = new LocalNotificationManager();
		return instance;
	}

	public void add(Context context, JPushLocalNotification notification) {
		planned.put(notification.id, notification);
	}

	public void remove(Context context, long id) {
		planned.remove(id);
	}

	public void clear(Context context) {
		planned.clear();
	}

	public void triggerLocalNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long now = System.currentTimeMillis();
		for (JPushLocalNotification due : planned.values()) {
			if (due.fireTime > now)
				continue;
			// The entry is removed before it is posted, so it fires only once; the system id is
			// the long id cast to int, which keeps only its low 32 bits.
			planned.remove(due.id);
			manager.notify((int) due.id, new Notification.Builder(context).setSmallIcon(PushConfig.notificationIcon)
					.setContentTitle(due.title).setContentText(due.content).setAutoCancel(true).build());
		}
	}
}
