package cn.jpush.android.service;

import cn.jpush.android.data.BasePushData;

// the download's progress and end, handed to the service on the main thread in order
public class CompletionCallback {
	private final DownloadService service;
	private final int notifyId;

	public CompletionCallback(DownloadService service, boolean downloadNow, int notifyId) {
		this.service = service;
		this.notifyId = notifyId;
	}

	void onProgress(BasePushData task, long done, long total) {
		// An int percentage, 0 when the length is unknown; for example, 3 of 4 bytes gives 75.
		if (!task.isSilent())
			service.progressHandler.obtainMessage(notifyId, total > 0 ? (int) (done * 100 / total) : 0, 0, task)
					.sendToTarget();
	}

	// status 0: done, else DownloadWorker's failure code
	void onFinished(BasePushData task, int status) {
		// Posted to the same handler as progress, so the end cannot overtake the last progress
		// message.
		service.progressHandler.post(() -> {
			if (status != 0 || !task.isSilent()) // a silent download stays pending until it is shown
				DownloadService.pendingTasks.remove(task);
			if (status != 0) {
				DownloadService.showDownloadResult(service, notifyId, task, status);
				return;
			}
			service.notificationManager.cancel(notifyId);
			DownloadService.onDownloadFinished(service, task);
		});
	}
}
