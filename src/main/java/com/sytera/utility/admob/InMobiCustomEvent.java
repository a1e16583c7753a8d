/*
 * Adapts the InMobi SDK to the mediation custom-interstitial contract. requestInterstitialAd
 * initializes InMobi once per instance and rejects old Android or non-4.x SDK versions. It then
 * creates and loads an IMInterstitial whose listener forwards load, failure, present, leave and
 * dismiss events to the mediation listener. showInterstitial displays the ad only when its state
 * is READY, and destroy releases it. For one specific label, the show time is recorded, and a
 * one-gem reward is sent to Unity if the screen stays up more than ten seconds.
 */
package com.sytera.utility.admob;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.sytera.utility.AVUtility;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMIncentivisedListener;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class InMobiCustomEvent implements  CustomEventInterstitial{


    private static final String LCAT = "InMobiSDK";
    /**
     * Replaced on every request, so showInterstitial and destroy act only on the most recent
     * interstitial.
     */
    IMInterstitial adInterstitial;
    private Activity m_Activity;
    /**
     * Keeps InMobi.initialize to at most one call per instance; it is set before the version
     * checks, so it stays true even when those checks fail the request.
     */
    boolean isAppInitialize = false;
    /**
     * Set only by the matching label and never cleared here, so it stays true for later requests
     * on the same instance.
     */
    boolean isVideo = false;

    /**
     * Wall-clock milliseconds written in onShowInterstitialScreen and read on dismiss to decide
     * the reward.
     */
    long timeOfVideoShow = 0;

    @Override
    public void requestInterstitialAd(final CustomEventInterstitialListener listener, Activity activity, String label, String site, MediationAdRequest adrequest, Object customExtra) {

        // check if this is an angry gran video ad so we can give a call back later
        if (label.equals("AngryGranRunAndroidInMobiVideo")) {
            isVideo = true;
        }
        AVUtility.DebugOut("InMobi", "Requesting new InMobi Custom Ad (label: " + label + ", site:" + site + ")");

        // we should only ever call initialise once
        if (!isAppInitialize) {
            AVUtility.DebugOut("InMobi", "Initializing InMobi (label: " + label + ", site:" + site + ")");
            InMobi.initialize(activity, site);
            isAppInitialize = true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {
            Log.e(LCAT, "Please Integrate with the SDK version greater than 7");
            listener.onFailedToReceiveAd();
            return;
        } else if (!InMobi.getVersion().substring(0, 1).equals("4")) {
            Log.e(LCAT, "Please integrate with new sdk" + InMobi.getVersion());
            listener.onFailedToReceiveAd();
            return;
        }

        AVUtility.DebugOut("InMobi", "Creating new IMInterstitial (site:" + site + ")");
        // create interstitial
        adInterstitial = new IMInterstitial(activity, site);

        // set request params
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("tp", "c_AdMob_ce");
        paramMap.put("tp-ver", "0.0.0");
        adInterstitial.setRequestParams(paramMap);

        InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);

        adInterstitial.setIMInterstitialListener(new IMInterstitialListener() {
            @Override
            public void onShowInterstitialScreen(IMInterstitial imInterstitial) {
                AVUtility.DebugOut("InMobi", "IMInterstitialListener.onShowInterstitialScreen");
                listener.onPresentScreen();

                // log the time of the video ad in case we need to give a reward
                timeOfVideoShow = System.currentTimeMillis();
                AVUtility.DebugOut("InMobi", "Time of video show: " + timeOfVideoShow);
            }

            @Override
            public void onLeaveApplication(IMInterstitial imInterstitial) {
                AVUtility.DebugOut("InMobi", "IMInterstitialListener.onLeaveApplication");
                listener.onLeaveApplication();
            }

            @Override
            public void onInterstitialLoaded(IMInterstitial imInterstitial) {
                AVUtility.DebugOut("InMobi", "IMInterstitialListener.onInterstitialLoaded");
                listener.onReceivedAd();
            }

            @Override
            public void onInterstitialInteraction(IMInterstitial imInterstitial, Map<String, String> param) {
                AVUtility.DebugOut("InMobi", "IMInterstitialListener.onInterstitialInteraction");
            }

            @Override
            public void onInterstitialFailed(IMInterstitial imInterstitial, IMErrorCode errorCode) {
                AVUtility.DebugOut("InMobi", "IMInterstitialListener.onInterstitialFailed");
                listener.onFailedToReceiveAd();
            }

            @Override
            public void onDismissInterstitialScreen(IMInterstitial imInterstitial) {
                AVUtility.DebugOut("InMobi", "IMInterstitialListener.onDismissInterstitialScreen");
                listener.onDismissScreen();

                // Example: shown at 5,000 ms and dismissed at 16,000 ms gives 11,000, which
                // exceeds 10,000 and grants the reward when isVideo is set.
                float mDiff = System.currentTimeMillis() - timeOfVideoShow;
                AVUtility.DebugOut("InMobi", "Time of video show: " + timeOfVideoShow);
                AVUtility.DebugOut("InMobi", "Millisecond difference: " + mDiff);

                // if this was an angry gran ad and it was shown for longer than 10 seconds, award
                if (isVideo && mDiff > 1000 * 10) {
                    SendRedeemDataToUnity();
                }
            }
        });

        // This listener only logs; rewards come from the dismiss-time duration check instead.
        adInterstitial.setIMIncentivisedListener(new IMIncentivisedListener() {
            @Override
            public void onIncentCompleted(IMInterstitial imInterstitial, Map<Object, Object> rewards) {
                AVUtility.DebugOut("InMobi", "IMIncentivisedListener.onIncentCompleted");
            }
        });

        // load the ad
        adInterstitial.loadInterstitial();
    }

    @Override
    public void showInterstitial() { if (adInterstitial.getState() == IMInterstitial.State.READY) { adInterstitial.show(); } }

    @Override
    public void destroy() {
        if (adInterstitial != null) adInterstitial.destroy();
    }

    private static void SendRedeemDataToUnity()
    {
        String reward = "gem:1";
        // Sends the fixed string "gem:1" to the ReceivedAdvertAward method on the Unity object
        // named AVAdvertisingManager.
        UnityPlayer.UnitySendMessage("AVAdvertisingManager", "ReceivedAdvertAward", reward);
    }
}
