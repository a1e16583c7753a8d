package com.jalnotra.video.vast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.jalnotra.utils.VideoDownloader;
import com.jalnotra.vast.listener.WebAdErrorListener;
import com.jalnotra.vast.listener.WebAdListener;
import com.jalnotra.video.vast.model.VastModel;
import com.jalnotra.video.web.VideoWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a VAST video ad: loadAd parses the document and downloads its media files off the main
 * thread, then the first file plays in the VideoWebView. The listeners are told on the main
 * thread.
 */
public final class VastAdController extends RelativeLayout {

	interface Completer {
		void complete();
	}

	/** Completes the controller whose video played last. */
	static Completer completer;

	Context context;
	List<VastModel> vastModels;
	int downloadCount;
	boolean finished;

	private final VideoWebView webView;
	private final WebAdListener listener;
	private final WebAdErrorListener errorListener;
	private final boolean muted;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean played;

	public VastAdController(Context context, WebAdListener listener, WebAdErrorListener errorListener, boolean muted) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.errorListener = errorListener;
		this.muted = muted;
		webView = new VideoWebView(context);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		webView.addJavascriptInterface(new VideoEvents(), "vast");
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public VideoWebView getWebView() {
		return webView;
	}

	/** Loads the VAST document at vastUrl and plays its ad. */
	public synchronized void loadAd(String vastUrl) {
		vastModels = null;
		downloadCount = 0;
		finished = false;
		played = false;
		new Thread(new VastLoadTask(this, vastUrl)).start();
	}

	void notifyError(final int errorCode) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (errorListener != null) {
					errorListener.onAdError(errorCode);
				}
			}
		});
	}

	void onVastParsed() {
		List<String> urls = new ArrayList<String>();
		for (VastModel model : vastModels) {
			urls.add(model.getPickedMediaFileURL());
		}
		new VideoDownloader(context, new VastDownloadListener(this)).download(urls);
	}

	/** With stop, the ad ends: later download errors are not reported. */
	void onDownloadFailed(boolean stop) {
		if (stop) {
			finished = true;
		}
	}

	synchronized void onAllDownloaded() {
		if (played || finished) {
			return;
		}
		played = true;
		final String html = "<html><body style=\"margin:0;background:#000\"><video src=\"file://"
				+ vastModels.get(0).getPickedMediaFileURL() + "\" autoplay playsinline" + (muted ? " muted" : "")
				+ " style=\"width:100%;height:100%\" onended=\"vast.onEnded()\"></video></body></html>";
		mainHandler.post(new Runnable() {
			public void run() {
				completer = new Completer() {
					public void complete() {
						finished = true;
						if (listener != null) {
							listener.onAdCompleted();
						}
					}
				};
				webView.loadDataWithBaseURL("file:///", html, "text/html", "utf-8", null);
				if (listener != null) {
					listener.onAdReady();
				}
			}
		});
	}

	/** Called by the video's page. */
	final class VideoEvents {
		@JavascriptInterface
		public void onEnded() {
			mainHandler.post(new VastCompleteTask(VastAdController.this));
		}
	}
}
