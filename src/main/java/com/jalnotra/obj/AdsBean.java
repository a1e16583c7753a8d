package com.jalnotra.obj;

/**
 * The ad's content that the app fills before SpreadAdLayout.bindAdData. adAct picks the card's
 * button label: 2 for a download, anything else for a view.
 */
public class AdsBean {
	private String adTitle;
	private String adSubTitle;
	private String adText;
	private int adAct;
	private String adLink;

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public String getAdSubTitle() {
		return adSubTitle;
	}

	public void setAdSubTitle(String adSubTitle) {
		this.adSubTitle = adSubTitle;
	}

	public String getAdText() {
		return adText;
	}

	public void setAdText(String adText) {
		this.adText = adText;
	}

	public int getAdAct() {
		return adAct;
	}

	public void setAdAct(int adAct) {
		this.adAct = adAct;
	}

	public String getAdLink() {
		return adLink;
	}

	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}
}
