package com.jalnotra.video.vast.model;

/**
 * One linear ad of a VAST document: the media file picked to play it, first its URL and, once
 * downloaded, its local path.
 */
public class VastModel {
	private String pickedMediaFileURL;

	public String getPickedMediaFileURL() {
		return pickedMediaFileURL;
	}

	public void setPickedMediaFileURL(String pickedMediaFileURL) {
		this.pickedMediaFileURL = pickedMediaFileURL;
	}
}
