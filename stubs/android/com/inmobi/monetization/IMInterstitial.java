package com.inmobi.monetization;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for InMobi 4.x's interstitial, which no registry serves. InMobi's ad servers can't be
 * reached: a load with a site id is ready at once, an empty site id fails with INVALID_REQUEST.
 * show puts up a plain full-screen dialog; the person closing it ends the ad.
 */
public final class IMInterstitial
{
	public enum State { INIT, READY, ACTIVE, UNKNOWN }

	private final Activity activity;
	private final String siteId;
	private Map<String, String> requestParams = new HashMap<String, String>();
	private IMInterstitialListener listener;
	private State state = State.INIT;
	private Dialog dialog;

	public IMInterstitial(Activity activity, String siteId)
	{
		this.activity = activity;
		this.siteId = siteId;
	}

	public void setRequestParams(Map<String, String> params)
	{
		requestParams = params;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener)
	{
		this.listener = listener;
	}

	public void setIMIncentivisedListener(IMIncentivisedListener listener)
	{
		// This stand-in grants no incentive, so the listener is never called.
	}

	public State getState()
	{
		return state;
	}

	public void loadInterstitial()
	{
		if (TextUtils.isEmpty(siteId))
		{
			state = State.INIT;
			listener.onInterstitialFailed(this, IMErrorCode.INVALID_REQUEST);
			return;
		}
		state = State.READY;
		listener.onInterstitialLoaded(this);
	}

	public void show()
	{
		state = State.ACTIVE;
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView ad = new TextView(activity);
		ad.setText("InMobi ad " + siteId + " " + requestParams);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				state = State.INIT;
				listener.onDismissInterstitialScreen(IMInterstitial.this);
			}
		});
		dialog.show();
		listener.onShowInterstitialScreen(this);
	}

	public void destroy()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		state = State.UNKNOWN;
	}
}
