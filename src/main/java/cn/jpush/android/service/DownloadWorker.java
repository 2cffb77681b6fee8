/*
 * Does all its work in the constructor: the download runs to its end in the calling thread, and
 * the status goes to the callback's onFinished, which moves the rest to the main thread. Progress
 * is reported after each chunk of up to 8192 bytes. The saved path is written back into the task
 * only on success.
 */
package cn.jpush.android.service;

import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.BasePushData;
import cn.jpush.android.data.ResourceData;
import cn.jpush.android.util.AppUtils;
import cn.jpush.android.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads the task's file (task.url) into the app's external files, in the caller's thread.
// Failure codes: 1 no network, 2 connection or transfer failed, 3 the server has no such file.
public class DownloadWorker {
	public DownloadWorker(DownloadService service, BasePushData task, Bundle extras, CompletionCallback callback,
			int timeout) {
		callback.onFinished(task, download(service, task, callback, timeout));
	}

	// a failure worth a retry from its notification
	static boolean isRetryable(int status) {
		// Code 3 gets no retry, because the server did answer but had no such file.
		return status == 1 || status == 2;
	}

	private static int download(DownloadService service, BasePushData task, CompletionCallback callback, int timeout) {
		if (!AppUtils.isNetworkConnected(service))
			return 1;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(task.url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return 3;
			File file = new File(service.getExternalFilesDir(null), Uri.parse(task.url).getLastPathSegment());
			// getContentLength returns -1 when the server sends no length, and onProgress then
			// reports 0%.
			long total = connection.getContentLength(), done = 0;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					callback.onProgress(task, done, total);
				}
			}
			if (task.isApk())
				((ApkTask) task).apkPath = ((ApkTask) task).localPath = file.getPath();
			else if (task.isResource())
				((ResourceData) task).filePath = file.getPath();
			return 0;
		} catch (IOException e) {
			Logger.logException();
			// Also covers a malformed URL and failures while reading the response code, since
			// those are IOExceptions too.
			return 2;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
