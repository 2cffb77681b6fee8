/*
 * Static push state shared by the service and its helpers: a few public fields set in code, plus
 * values kept in the "push" SharedPreferences. The static prefs field must be set, which
 * PushConfig.init does, before getUid, getSid, setLogin, getStoredAppKey or clearData are called.
 * The other methods open the same file from the context they are given.
 */
package cn.jpush.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

// push state: the server's address, the login, the user's choices and the reports not yet sent
public class PushSettings {
	public static String server; // "host:port" of the push server
	public static int heartbeatInterval = 240; // seconds
	public static boolean statsEnabled, wakeLockCheckEnabled;
	/**
	 * Reports waiting to be written. ReportHelper adds to the tail and removes from the head only
	 * after a write succeeds; the concurrent queue lets the connection thread and callers share
	 * it.
	 */
	public static final ConcurrentLinkedQueue<String> reports = new ConcurrentLinkedQueue<String>();
	static SharedPreferences prefs;
	/**
	 * Starts at 0, so the first id handed out is 1; it lives only in this process and starts over
	 * when the process restarts.
	 */
	private static final AtomicLong rid = new AtomicLong();
	/**
	 * One day in milliseconds: 24*3600*1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("push", 0);
	}

	public static Long getUid() {
		// 0 when no login has been stored; ConnectingHelper.getIMLoginFlag reads 0 as not logged
		// in.
		return prefs.getLong("uid", 0);
	}

	public static int getSid() {
		return prefs.getInt("sid", 0);
	}

	// a new request id for each heartbeat
	public static long getRid() {
		return rid.incrementAndGet();
	}

	public static void setLogin(String appKey, long uid, int sid) {
		prefs.edit().putString("appkey", appKey).putLong("uid", uid).putInt("sid", sid).apply();
	}

	public static String getStoredAppKey() {
		return prefs.getString("appkey", null);
	}

	public static void clearData() {
		// Also drops the stopped flag, the report times, the bindings and the notification limit,
		// since prefs(context) opens this same "push" file.
		prefs.edit().clear().apply();
		reports.clear();
	}

	public static int getPushStopped(Context context) {
		return prefs(context).getInt("stopped", 0);
	}

	public static void setPushStopped(Context context, int stopped) {
		prefs(context).edit().putInt("stopped", stopped).apply();
	}

	public static boolean isStatsEnabled() {
		return statsEnabled;
	}

	public static boolean isWakeLockCheckEnabled() {
		return wakeLockCheckEnabled;
	}

	// the status report goes once a day, the app report too
	public static boolean isReportTime(Context context) {
		return isDue(context, "status_time");
	}

	public static boolean isReportEnabled(Context context) {
		// Reporting is on only while the stored value is 0, which is also the default when the key
		// is missing.
		return getPushStopped(context) == 0;
	}

	public static boolean hasPendingReport() {
		return !reports.isEmpty();
	}

	public static boolean isAppReportDue(Context context) {
		return isDue(context, "app_time");
	}

	private static boolean isDue(Context context, String key) {
		// A key that was never set reads 0, so it is due at once; one set at 10:00 becomes due
		// again at 10:00 the next day.
		return System.currentTimeMillis() - prefs(context).getLong(key, 0) >= DAY;
	}

	public static void setReportTime(Context context, String key) {
		// Stamps the key with the current time; the key should be "status_time" or "app_time" to
		// match the names isDue checks.
		prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
	}

	public static int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public static void bind(Context context, String key, String value) {
		prefs(context).edit().putString("bind." + key, value).apply();
	}

	public static void setMaxNotificationCount(Context context, int count) {
		prefs(context).edit().putInt("max_notifications", count).apply();
	}

	public static int getMaxNotificationCount(Context context) {
		// Defaults to 5 until setMaxNotificationCount stores a value.
		return prefs(context).getInt("max_notifications", 5);
	}

	public static void setAlias(Context context, String alias) {
		prefs(context).edit().putString("alias", alias).apply();
	}

	public static void setMode(Context context, String mode) {
		prefs(context).edit().putString("mode", mode).apply();
	}

	public static void setRichPush(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("rich_push", enabled).apply();
	}
}
