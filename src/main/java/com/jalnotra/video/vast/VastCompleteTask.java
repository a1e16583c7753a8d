/*
 * Runnable that, when run, completes VastAdController's static completer.
 */
package com.jalnotra.video.vast;

final class VastCompleteTask implements Runnable {

	VastCompleteTask(VastAdController controller) {}

	@Override
	public void run() {
		VastAdController.completer.complete();
	}
}
