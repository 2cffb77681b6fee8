/*
 * Shows the same short toast on the main looper for any message, whatever its what value; the
 * DownloadService argument is not stored.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

// message 0: no external storage, the download cannot start
public class StatusHandler extends Handler {
	private final Context context;

	public StatusHandler(DownloadService service, Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(context, "No storage for the download", Toast.LENGTH_SHORT).show();
	}
}
