/*
 * Unlike the SDK's AdView, which is a ViewGroup, this extends plain View.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner AdView (the ads service is not rebuilt here): an empty View
 * that layouts can inflate. It serves no ad: loadAd answers the listener with onAdFailedToLoad on
 * the main thread, as InterstitialAd does.
 */
public class AdView extends View {

	private final InterstitialAd ad;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ad = new InterstitialAd(context);
	}

	public void setAdListener(AdListener listener) {
		ad.setAdListener(listener);
	}

	public void loadAd(AdRequest request) {
		ad.loadAd(request);
	}
}
