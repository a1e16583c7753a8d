package com.jalnotra.utils;

import android.content.Context;

import com.jalnotra.common.storage.LocalCacheStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Downloads media files into ConstantValues.DOWNLOAD_VIDEO_PATH on the calling thread, asking the
 * callback whether each one is cached and whether there is room for it. Each download is recorded
 * in "local_dw_video" under its file name as "<millis>_<size>", and its size is added to
 * "total_size".
 */
public final class VideoDownloader {

	/** VAST: file not found, unable to fetch the media file. */
	public static final int ERROR_FETCH = 401;
	/** VAST: general linear error, here the file may not be cached. */
	public static final int ERROR_CACHE = 400;

	private static final String STORE = "local_dw_video";

	private final Context context;
	private final DownloadCallback callback;

	public VideoDownloader(Context context, DownloadCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void download(List<String> urls) {
		boolean allDownloaded = true;
		for (int i = 0; i < urls.size(); i++) {
			allDownloaded &= download(i, urls.get(i));
		}
		if (allDownloaded) {
			callback.onAllDownloadsFinished();
		}
	}

	private boolean download(int position, String url) {
		if (!callback.createDownloadDir()) {
			callback.onDownloadError(ERROR_CACHE);
			return false;
		}
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		File file = new File(ConstantValues.DOWNLOAD_VIDEO_PATH + fileName);
		try {
			URLConnection connection = new URL(url).openConnection();
			long size = connection.getContentLengthLong();
			int cached = callback.checkCachedFile(fileName, fileName, size);
			if (cached == 1) {
				connection.getInputStream().close();
				callback.onDownloadSuccess(position, file.getPath());
				return true;
			}
			if (cached != 0 || !callback.ensureCacheSpace(size)) {
				connection.getInputStream().close();
				callback.onDownloadError(ERROR_CACHE);
				return false;
			}
			copy(connection.getInputStream(), new FileOutputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			callback.onDownloadError(ERROR_FETCH);
			return false;
		}
		LocalCacheStore.put(context, STORE, fileName, System.currentTimeMillis() + "_" + file.length());
		Object total = LocalCacheStore.get(context, STORE, "total_size");
		LocalCacheStore.put(context, STORE, "total_size", (total == null ? 0L : (Long) total) + file.length());
		callback.onDownloadSuccess(position, file.getPath());
		return true;
	}

	/** Copies in to out, then closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
