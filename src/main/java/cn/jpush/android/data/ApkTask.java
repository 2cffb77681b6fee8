package cn.jpush.android.data;

// an app to download; conditions / exclusions: packages that must / must not be installed
public class ApkTask extends BasePushData {
	public String params, localPath, apkPath, extra, packageName;
	public boolean hasExtra, notifyWhenDone, installWhenDone;
	public String[] conditions, exclusions;

	/**
	 * Sets contentType, so isApk() and isApkTask() hold.
	 */
	public ApkTask() {
		contentType = APK;
	}
}
