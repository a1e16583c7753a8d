package com.jalnotra.utils;

/**
 * What VideoDownloader asks and tells while it fetches a batch of media files.
 */
public interface DownloadCallback {

	boolean createDownloadDir();

	/** Returns 1 when the file is cached, 0 to download it, -1 when it may not be downloaded. */
	int checkCachedFile(String mKey, String mFileName, long mSize);

	boolean ensureCacheSpace(long cache);

	void onAllDownloadsFinished();

	void onDownloadSuccess(int position, String newMediaURL);

	void onDownloadError(int errorCode);
}
