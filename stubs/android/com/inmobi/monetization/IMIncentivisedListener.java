package com.inmobi.monetization;

import java.util.Map;

/** Stand-in for InMobi 4.x's incentivised listener. */
public interface IMIncentivisedListener
{
	void onIncentCompleted(IMInterstitial interstitial, Map<Object, Object> rewards);
}
