/*
 * Decides from installed packages whether a download's conditions hold. Every condition package
 * must resolve through the PackageManager, and no exclusion package may. A null array is skipped,
 * so two nulls pass. It also sends debug text as a queued JSON report.
 */
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

public class ConditionChecker {
	// true when every package of conditions is installed and none of exclusions
	public static boolean check(String[] conditions, String[] exclusions, Context context) {
		if (conditions != null)
			for (String name : conditions)
				if (!isInstalled(context, name))
					return false;
		if (exclusions != null)
			for (String name : exclusions)
				if (isInstalled(context, name))
					return false;
		return true;
	}

	private static boolean isInstalled(Context context, String name) {
		try {
			context.getPackageManager().getPackageInfo(name, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void reportDebugInfo(Context context, String info) {
		// JSONObject.quote escapes the text and wraps it in quotes, so the result stays valid
		// JSON.
		ReportHelper.report(context, "{\"type\":\"debug\",\"info\":" + JSONObject.quote(info) + "}");
	}
}
