package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

/**
 * Stand-in for AdMob mediation's custom event interstitial (play-services-ads, not served here).
 */
public interface CustomEventInterstitial
{
	void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra);

	void showInterstitial();

	void destroy();
}
