/*
 * Forwards download-progress messages on the main looper to
 * DownloadService.updateProgressNotification with a fixed maximum of 100, so arg1 is read as a
 * percentage.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.data.BasePushData;

// what: the notification id, arg1: percent done, obj: the task
public class ProgressHandler extends Handler {
	private final DownloadService service;

	public ProgressHandler(DownloadService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		service.updateProgressNotification((BasePushData) msg.obj, msg.what, msg.arg1, 100);
	}
}
