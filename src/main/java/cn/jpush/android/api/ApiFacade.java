package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.helpers.ReportHelper;

public class ApiFacade {
	private static final ApiFacade instance = new ApiFacade();

	public static ApiFacade getInstance() {
		return instance;
	}

	// the app's command: send the queued reports now
	public void handleCommand(Context context) {
		// A null report queues nothing and only flushes what is already waiting.
		ReportHelper.report(context, null);
	}
}
