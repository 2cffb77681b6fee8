package cn.jpush.android.data;

// a file to download
public class ResourceData extends BasePushData {
	/**
	 * DownloadWorker fills this only after a complete download; until then it is null.
	 */
	public String filePath;

	public ResourceData() {
		contentType = RESOURCE;
	}
}
