/*
 * WebView with JavaScript on and scrollbars hidden that records whether it was ever touched and
 * swallows drag moves.
 */
package com.jalnotra.video.web;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class VideoWebView extends WebView {

	private boolean touched = false;

	public VideoWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);// 打开 js 支持
		setScrollbarFadingEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	public boolean isTouched() {
		return touched;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN sets touched and falls through to default; ACTION_MOVE returns true without
		// calling super, so the page never scrolls.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touched = true;
				// 继续交给默认处理
			default:
				Log.i("touch", "action_onTouchEvent= " + event.getAction());
				return super.onTouchEvent(event);
			case MotionEvent.ACTION_MOVE:
				// 拦截滑动事件
				break;
		}
		return true;
	}
}
