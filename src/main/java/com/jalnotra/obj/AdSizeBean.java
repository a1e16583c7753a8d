package com.jalnotra.obj;

/**
 * Where SpreadAdLayout reports the size of the card it builds, in pixels.
 */
public class AdSizeBean {
	private int adWidth;
	private int adHeight;

	public int getAdWidth() {
		return adWidth;
	}

	public void setAdWidth(int adWidth) {
		this.adWidth = adWidth;
	}

	public int getAdHeight() {
		return adHeight;
	}

	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}
}
