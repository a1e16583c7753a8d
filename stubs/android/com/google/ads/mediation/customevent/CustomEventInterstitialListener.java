package com.google.ads.mediation.customevent;

/**
 * Stand-in for AdMob mediation's listener (play-services-ads, not served here): what a custom
 * event reports back to AdMob.
 */
public interface CustomEventInterstitialListener
{
	void onReceivedAd();

	void onFailedToReceiveAd();

	void onPresentScreen();

	void onDismissScreen();

	void onLeaveApplication();
}
