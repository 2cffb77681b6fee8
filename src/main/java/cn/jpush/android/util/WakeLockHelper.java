package cn.jpush.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class WakeLockHelper {
	// the service holds a wake lock while it handles a command: warn when the app may not
	public static void check(Context context) {
		// Only logs; nothing is stopped when the permission is missing.
		if (context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED)
			Logger.warn("Push", "WAKE_LOCK permission missing");
	}
}
