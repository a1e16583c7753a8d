package com.jalnotra.video.web;

import android.content.Context;
import android.webkit.WebSettings;

import com.jalnotra.utils.VideoDownloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches documents for the VAST parser as the ad's web view would, with its user agent. It holds
 * no view, so it can be made off the main thread.
 */
public final class ParserWebView {

	private final String userAgent;

	public ParserWebView(Context context) {
		userAgent = WebSettings.getDefaultUserAgent(context);
	}

	public String load(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", userAgent);
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VideoDownloader.copy(connection.getInputStream(), out);
		return out.toString("UTF-8");
	}
}
