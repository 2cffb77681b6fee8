package cn.jpush.android.util;

import android.content.Context;
import android.os.Build;

import cn.jpush.android.PushSettings;

// the app report: which app and system the push service runs in
public class ReportHelper {
	public static void report(Context context) {
		// The time is stored before the report is sent.
		PushSettings.setReportTime(context, "app_time");
		// The JSON is built by hand; sdk is a bare number.
		cn.jpush.android.helpers.ReportHelper.report(context, "{\"type\":\"app\",\"pkg\":\""
				+ context.getPackageName() + "\",\"sdk\":" + Build.VERSION.SDK_INT + "}");
	}
}
