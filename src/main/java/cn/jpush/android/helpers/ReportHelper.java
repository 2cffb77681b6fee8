/*
 * Builds JSON report strings, adds them to PushSettings.reports, and posts a drain task that
 * writes the queued reports in order on the connection. A report is removed only after its write
 * succeeds, so a failed write leaves it, and everything behind it, queued for the next call.
 */
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.PushSettings;
import cn.jpush.android.service.ConnectionThread;
import cn.jpush.android.service.PushProtocol;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

// reports (JSON) go on the push connection; those that cannot go yet wait in PushSettings.reports
public class ReportHelper {
	public static void report(String messageId, int code, Context context) {
		report(context, "{\"type\":\"msg\",\"msg_id\":" + JSONObject.quote(messageId) + ",\"code\":" + code + "}");
	}

	public static void reportStatus(Context context, boolean online, String session, boolean debuggingPstn,
			boolean debugging) {
		PushSettings.setReportTime(context, "status_time");
		report(context, "{\"type\":\"status\",\"online\":" + online + ",\"session\":" + JSONObject.quote(session)
				+ ",\"pstn\":" + debuggingPstn + ",\"debug\":" + debugging + "}");
	}

	// queues the report (if any) and sends every queued one
	public static void report(Context context, String report) {
		if (report != null)
			PushSettings.reports.add(report);
		// The handle is read before posting, so the task writes to whichever connection is live
		// when report is called.
		final long handle = ConnectionThread.connectionHandle.get();
		PushProtocol.post(() -> {
			String next;
			while ((next = PushSettings.reports.peek()) != null
					&& PushProtocol.write(handle, PushProtocol.REPORT, next.getBytes(StandardCharsets.UTF_8)))
				PushSettings.reports.poll();
		});
	}
}
