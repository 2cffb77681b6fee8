package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.PushConfig;
import cn.jpush.android.data.BasePushData;
import cn.jpush.android.helpers.CounterHelper;

import java.util.HashMap;

public class NotificationHelper {
	public static final String ACTION_STATE = "push.intent.MESSAGE_STATE";
	/**
	 * FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; UPDATE_CURRENT lets a
	 * reused id carry the newest extras.
	 */
	static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

	// alert buttons: 1 = OK and Cancel, 0 = OK only
	public static int toAlertType(int button) {
		// Every value other than 1 maps to 0.
		return button == 1 ? 1 : 0;
	}

	// tells the app what became of a message (0: opened, 1: its file opened)
	public static void notifyState(Context context, BasePushData data, int state) {
		// setPackage keeps the broadcast inside the app's own package.
		context.sendBroadcast(new Intent(ACTION_STATE).setPackage(context.getPackageName())
				.putExtra("msg_id", data.messageId).putExtra("state", state));
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// cancels the oldest count notifications
	public static void cancelNotifications(Context context, int count) {
		// Stops early once CounterHelper has no id left (poll gives 0); a count of 0 or less
		// cancels nothing.
		for (int id; count-- > 0 && (id = CounterHelper.poll()) != 0;)
			cancelNotification(context, id);
	}

	public static void cancelNotification(Context context, int id) {
		manager(context).cancel(id);
	}

	public static void clearNotifications(Context context) {
		manager(context).cancelAll();
	}

	// the app's resource ids of the given type, for the names it has
	public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		Context context = PushConfig.context;
		// Before PushConfig.init sets the context, the map comes back empty; names with no such
		// resource are left out.
		for (int i = 0; context != null && i < names.length; i++) {
			int id = context.getResources().getIdentifier(names[i], type, context.getPackageName());
			if (id != 0)
				ids.put(names[i], id);
		}
		return ids;
	}

	// kind 0: the message's notification, 1: its download progress
	public static int getNotificationId(BasePushData data, int kind) {
		// Two ids per message. For example, hashCode 7 gives 14 for the notification and 15 for
		// its progress; a null messageId gives 0 and 1. The multiplication wraps on overflow.
		return (data.messageId == null ? 0 : data.messageId.hashCode()) * 2 + kind;
	}

	public static void setLatestEventInfo(Notification notification, Context context, String title, String text,
			PendingIntent intent) {
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = intent;
	}

	// broadcast: the intent goes to a receiver, not an activity; sticky: stays until cancelled
	public static Notification buildNotification(Context context, int id, Intent intent, BasePushData data,
			boolean sticky, boolean broadcast) {
		// With no intent the caller gets null, not a notification.
		if (intent == null)
			return null;
		PendingIntent pending = broadcast ? PendingIntent.getBroadcast(context, id, intent, FLAGS)
				: PendingIntent.getActivity(context, id, intent, FLAGS);
		return new Notification.Builder(context).setSmallIcon(PushConfig.notificationIcon).setContentTitle(data.title)
				.setContentIntent(pending).setOngoing(sticky).setAutoCancel(!sticky).build();
	}
}
