package com.jalnotra.vast.listener;

/**
 * Told when an ad fails, with its VAST error code.
 */
public interface WebAdErrorListener {

	void onAdError(int errorCode);
}
