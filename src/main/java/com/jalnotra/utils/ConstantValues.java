package com.jalnotra.utils;

public final class ConstantValues {

	/** Where downloaded videos are cached: the app's temporary (cache) folder on Android. */
	public static final String DOWNLOAD_VIDEO_PATH = System.getProperty("java.io.tmpdir") + "/jalnotra/video/";
}
