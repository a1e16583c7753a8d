package com.jalnotra.vast.listener;

/**
 * What an ad view tells the app as its ad runs.
 */
public interface WebAdListener {

	/** The ad is loaded and shown. */
	void onAdReady();

	/** The ad has played to its end. */
	void onAdCompleted();
}
