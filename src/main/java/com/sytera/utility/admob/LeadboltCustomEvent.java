/*
 * Implements the mediation custom-interstitial contract with empty methods, so a request never
 * reports success or failure to its listener, and show and destroy do nothing.
 */
package com.sytera.utility.admob;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class LeadboltCustomEvent implements CustomEventInterstitial {

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener customEventInterstitialListener, Activity activity, String label, String site, MediationAdRequest mediationAdRequest, Object customExtra) {

    }

    @Override
    public void showInterstitial() {
    }

    @Override
    public void destroy() {
    }
}
