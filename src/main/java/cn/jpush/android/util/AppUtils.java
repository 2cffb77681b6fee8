/*
 * Android helpers for the push service: notices and dialogs, intents that open URLs, files or a
 * message's target, network state, a manifest check and one shared wake lock. getLaunchIntent
 * picks what a notification tap opens, checking in turn for a downloaded file, the message's
 * intent URI and then PushActivity. beginTask acquires the static lock with a timeout and endTask
 * releases it.
 */
package cn.jpush.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;

import cn.jpush.android.PushConfig;
import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.BasePushData;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.data.ResourceData;
import cn.jpush.android.service.PushService;
import cn.jpush.android.ui.PushActivity;

import java.io.File;
import java.net.URISyntaxException;

public class AppUtils {
	private static PowerManager.WakeLock wakeLock;

	public static void showNotice(Context context, String title, String message) {
		// The notification id is the text's hash code, so a second notice with the same text
		// replaces the first instead of adding another.
		Notification notice = new Notification.Builder(context).setSmallIcon(PushConfig.notificationIcon)
				.setContentTitle(title).setContentText(message).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(message.hashCode(), notice);
	}

	// type 1: OK and Cancel, otherwise OK only
	public static void showAlertDialog(Activity activity, String title, String body, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(body)
				.setPositiveButton(android.R.string.ok, null);
		if (type == 1)
			builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	public static void openUrl(Context context, String url) {
		// NEW_TASK is needed because the context may be a service or the application, not an
		// activity.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void openLocalFile(Context context, String path) {
		context.startActivity(fileIntent(path));
	}

	public static void installApk(Context context, String path) {
		openLocalFile(context, path);
	}

	private static Intent fileIntent(String path) {
		String type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "*/*";
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	// the intent a message names (an intent URI), carrying the message
	public static Intent createMessageIntent(Context context, BasePushData data, boolean newTask) {
		// Precondition: data must be a MessageData or the cast throws ClassCastException;
		// getLaunchIntent checks isMessage() before it calls this.
		String uri = ((MessageData) data).intentUri;
		Intent intent;
		try {
			intent = Intent.parseUri(uri, 0);
		} catch (URISyntaxException e) {
			// A string that is not a valid intent URI falls back to a plain VIEW intent on it,
			// such as a web link.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		}
		intent.putExtra(BasePushData.KEY, data);
		return newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
	}

	// what a tap on the message's notification opens: its downloaded file, its intent, or its page
	public static Intent getLaunchIntent(Context context, BasePushData data, boolean newTask) {
		// An ApkTask with a non-empty apkPath gets fileIntent(apkPath) and skips the later checks,
		// while a null or empty path falls through; a file intent always carries NEW_TASK,
		// whatever newTask says.
		String file = data.isApk() ? ((ApkTask) data).apkPath : data.isResource() ? ((ResourceData) data).filePath : null;
		if (!StringUtil.isEmpty(file))
			return fileIntent(file);
		if (data.isMessage() && !StringUtil.isEmpty(((MessageData) data).intentUri))
			return createMessageIntent(context, data, newTask);
		Intent intent = new Intent(context, PushActivity.class).putExtra(BasePushData.KEY, data);
		return newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	// ConnectivityManager's type (1 = wifi), -1 without network
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? -1 : info.getType();
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	// the app declares the push service in its manifest
	public static boolean isServiceValid(Context context) {
		try {
			// getServiceInfo throws NameNotFoundException when the manifest does not declare the
			// service; the returned info itself is not needed.
			context.getPackageManager().getServiceInfo(new ComponentName(context, PushService.class), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void onServiceCreated(Context context) {
		Logger.info("Push", "push service created in " + context.getPackageName());
	}

	public static void onServiceDestroyed(Context context) {
		Logger.info("Push", "push service destroyed in " + context.getPackageName());
	}

	// keeps the device awake while the service handles a command
	public static synchronized void beginTask(Service service) {
		if (wakeLock == null) {
			wakeLock = ((PowerManager) service.getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push:task");
			// Because the lock is not reference-counted, one release in endTask undoes any number
			// of beginTask calls.
			wakeLock.setReferenceCounted(false);
		}
		// Each call restarts the 60-second timeout, so the system lets the lock go even if endTask
		// is never reached.
		wakeLock.acquire(60000L);
	}

	public static synchronized void endTask() {
		// Skips the release when no lock was ever created or when its timeout has already let it
		// go.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
	}

	// a silent download is shown later, when the pending tasks are dispatched
	public static void handleSilentTask(Context context, BasePushData data) {
		data.readyToFire = true;
	}
}
