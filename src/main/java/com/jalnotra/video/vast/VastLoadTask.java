/*
 * Runnable that parses the VAST response at adUrl with a VastParser backed by a new ParserWebView
 * and hands the result to the controller.
 */
package com.jalnotra.video.vast;

import com.jalnotra.video.vast.parser.VastParser;
import com.jalnotra.video.web.ParserWebView;

/**
 * 预加载的任务
 */
final class VastLoadTask implements Runnable {

	private String adUrl;
	private VastAdController controller;

	VastLoadTask(VastAdController controller, String adUrl) {
		this.controller = controller;
		this.adUrl = adUrl;
	}

	@Override
	public void run() {
		// 解析
		ParserWebView parserWebView = new ParserWebView(controller.context);
		VastParser parser = new VastParser(parserWebView);
		int errorCode = parser.parse(adUrl);
		// Zero means success: models are stored before onVastParsed; other codes go to
		// notifyError.
		if (errorCode == 0) {
			controller.vastModels = parser.getVastModels();
			controller.onVastParsed();
		} else {
			controller.notifyError(errorCode);
		}
	}
}
