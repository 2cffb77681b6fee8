/*
 * Reports a JSON stats string with the network type from AppUtils (-1 when offline) and whether
 * the push connection is up.
 */
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.service.PushService;

public class StatsHelper {
	public static void report(Context context) {
		cn.jpush.android.helpers.ReportHelper.report(context, "{\"type\":\"stats\",\"network\":"
				+ AppUtils.getNetworkType(context) + ",\"connected\":" + PushService.isConnected() + "}");
	}
}
