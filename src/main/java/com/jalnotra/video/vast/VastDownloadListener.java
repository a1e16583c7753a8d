/*
 * Download callback for VAST video ads that keeps a local cache of video files on disk, with
 * records in the "local_dw_video" store of LocalCacheStore. Each record is keyed by file name and
 * holds an underscore-separated value whose first field is a millisecond timestamp and second the
 * size in bytes, while the "total_size" entry holds their sum. checkCachedFile and
 * ensureCacheSpace decide whether a download may go ahead. The success and error callbacks update
 * the controller's downloadCount and vastModels and report completion or failure back to it.
 */
package com.jalnotra.video.vast;

import android.text.TextUtils;

import com.jalnotra.common.storage.LocalCacheStore;
import com.jalnotra.utils.AdViewUtils;
import com.jalnotra.utils.ConstantValues;
import com.jalnotra.utils.DownloadCallback;

import java.io.File;
import java.util.Map;

final class VastDownloadListener implements DownloadCallback {

	private VastAdController controller;

	VastDownloadListener(VastAdController controller) {
		this.controller = controller;
	}

	@Override
	public boolean createDownloadDir() {
		// Creates the whole download path if missing; returns false only when mkdirs fails.
		File file = new File(ConstantValues.DOWNLOAD_VIDEO_PATH);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	/**
	 * Returns 0 to download, 1 when a recorded file of exactly mSize bytes is already on disk, and
	 * -1 to skip the download when a damaged file can't be deleted or any step throws.
	 */
	@Override
	public int checkCachedFile(String mKey, String mFileName, long mSize) {
		try {
			// 获取文件在本机的对象，比对缓存记录
			File f = new File(ConstantValues.DOWNLOAD_VIDEO_PATH + mFileName);
			// 获取缓存记录
			String record = (String) LocalCacheStore.get(controller.context, "local_dw_video", mFileName);
			// A record whose file is missing falls past every branch to the final return 0, so the
			// video is downloaded again.
			if (record == null) {
				// 缓存里没有相应的视频，直接下载
				return 0;
			} else if (f.exists() && f.length() == mSize) {
				// 视频已经下载
				return 1;
			} else if (f.exists() && f.length() != mSize) {
				// 文件已经损坏，删除（删除失败不进行下载）
				if (f.delete()) {
					LocalCacheStore.remove(controller.context, "local_dw_video", mKey);
					// 视频已经被删除，计算 totalSize
					long totalSize = Long.valueOf(LocalCacheStore.get(controller.context, "local_dw_video", "total_size").toString());
					// Subtracts the record's size field from total_size, e.g. a total of 12000000
					// with a record whose second field is 3000000 leaves 9000000.
					LocalCacheStore.put(controller.context, "local_dw_video", "total_size", totalSize - Long.valueOf(record.split("_")[1]));
					// 重新大小配置好之后，进行下载
					return 0;
				} else {
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 遇到问题，不再下载
			return -1;
		}
		// 缓存里没有相应的视频，直接下载
		return 0;
	}

	/**
	 * Evicts the oldest cached videos until cache more bytes fit under a 20971520-byte (20 MiB)
	 * limit; true when they fit or no total_size is stored, false when the video alone is that
	 * large or the passes run out.
	 */
	@Override
	public boolean ensureCacheSpace(long cache) {
		// 先获取缓存文件占用总空间
		Object objTotalSize = LocalCacheStore.get(controller.context, "local_dw_video", "total_size");
		if (objTotalSize == null || TextUtils.isEmpty(objTotalSize.toString())) {
			return true;
		}
		long totalSize = Long.valueOf(objTotalSize.toString());
		long maxTime = System.currentTimeMillis();
		int count = 0;
		String keyDelete = "";
		AdViewUtils.logInfo("totalSize=" + totalSize);
		// 如果一个视频的大小就大于了最大值
		if (cache >= 20971520L) {
			AdViewUtils.logInfo("video size too large =" + cache);
			return false;
		}
		// 空间不足时，逐个删除最早缓存的视频（最多尝试 51 次）
		while (totalSize + cache > 20971520L) {
			if (count > 50) {
				break;
			}
			// 每轮重新查找
			maxTime = System.currentTimeMillis();
			keyDelete = "";
			// 找出最早缓存的视频
			{
				Map<String, ?> maps = LocalCacheStore.getStore(controller.context, "local_dw_video").getAll();
				for (String key : maps.keySet()) {
					if (!TextUtils.isEmpty(key) && !key.equals("total_size")) {
						Object mValue = LocalCacheStore.get(controller.context, "local_dw_video", key);
						if (!TextUtils.isEmpty((String) mValue)) {
							String[] fields = ((String) mValue).split("_");
							long time = Long.valueOf(fields[0]);
							if (time <= 0 || time >= maxTime) {
								continue;
							}
							maxTime = time;
							keyDelete = key;
						}
					}
				}
			}
			// 找到了要删除的视频
			if (!TextUtils.isEmpty(keyDelete)) {
				File f = new File(ConstantValues.DOWNLOAD_VIDEO_PATH + keyDelete);
				// A record whose file is already gone is still dropped and its size subtracted; if
				// delete fails the entry stays and may be picked again.
				if (f.exists()) {
					// 视频存在，删除文件
					if (f.delete()) {
						// 删除视频缓存，并从 totalSize 中扣减
						String mValue = (String) LocalCacheStore.get(controller.context, "local_dw_video", keyDelete);
						if (!TextUtils.isEmpty(mValue)) {
							String[] fields = mValue.split("_");
							long size = Long.valueOf(fields[1]);
							LocalCacheStore.remove(controller.context, "local_dw_video", keyDelete);
							LocalCacheStore.put(controller.context, "local_dw_video", "total_size", totalSize - size);
							// Re-read from the store so the loop condition uses the persisted
							// total.
							totalSize = (long) LocalCacheStore.get(controller.context, "local_dw_video", "total_size");
						}
					}
				} else {
					// 视频不存在
					String mValue = (String) LocalCacheStore.get(controller.context, "local_dw_video", keyDelete);
					if (!TextUtils.isEmpty(mValue)) {
						String[] fields = mValue.split("_");
						long size = Long.valueOf(fields[1]);
						LocalCacheStore.remove(controller.context, "local_dw_video", keyDelete);
						LocalCacheStore.put(controller.context, "local_dw_video", "total_size", totalSize - size);
						totalSize = (long) LocalCacheStore.get(controller.context, "local_dw_video", "total_size");
					}
				}
			}
			count++;
		}
		// False once count has reached 51, that is after 51 passes.
		return count <= 50;
	}

	@Override
	public void onAllDownloadsFinished() {
		controller.onAllDownloaded();
	}

	@Override
	public void onDownloadSuccess(int position, String newMediaURL) {
		controller.downloadCount++;

		// The model is updated before the completion check, so onAllDownloaded sees every new URL
		// once downloadCount reaches the model count.
		controller.vastModels.get(position).setPickedMediaFileURL(newMediaURL);
		if (controller.downloadCount >= controller.vastModels.size()) {
			controller.onAllDownloaded();
		}
	}

	@Override
	public void onDownloadError(int errorCode) {
		// Unless the controller is already finished, the error code is reported and
		// onDownloadFailed(true) is called.
		controller.downloadCount--;
		if (!controller.finished) {
			controller.notifyError(errorCode);
			controller.onDownloadFailed(true);
		}
	}
}
