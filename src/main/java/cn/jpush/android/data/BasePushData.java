package cn.jpush.android.data;

import java.io.Serializable;

// a push message; contentType says which kind (the subclass sets it)
public class BasePushData implements Serializable {
	public static final String KEY = ""; // the extra the push components carry a message under
	/**
	 * Values of contentType; a plain BasePushData keeps 0 and matches none of the is* checks.
	 */
	static final int MESSAGE = 1, APK = 2, RESOURCE = 3;
	public String messageId, title, url, clearMode; // url: the file to download
	public int contentType, retryState;
	public boolean readyToFire, skipDownload, reportEnabled, silent, sticky;

	public boolean isApkTask() {
		return isApk();
	}

	public boolean isApk() {
		return contentType == APK;
	}

	public boolean isMessage() {
		return contentType == MESSAGE;
	}

	public boolean isResource() {
		return contentType == RESOURCE;
	}

	public boolean isSilent() {
		return silent;
	}

	public boolean isSticky() {
		return sticky;
	}
}
