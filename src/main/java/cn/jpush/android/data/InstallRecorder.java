package cn.jpush.android.data;

import android.content.Context;

// remembers which message brought a downloaded package, with its extra
public class InstallRecorder {
	public static void record(Context context, BasePushData task, String packageName, String extra) {
		// Keyed by package name, so a later record for the same package replaces both values.
		context.getSharedPreferences("push_installs", 0).edit().putString(packageName, task.messageId)
				.putString(packageName + ".extra", extra).apply();
	}
}
