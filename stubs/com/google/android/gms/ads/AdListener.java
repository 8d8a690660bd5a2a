/*
 * Unlike the SDK's AdListener, this has only these two callbacks.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdListener (the ads service is not rebuilt here): the callbacks that
 * the app overrides, doing nothing by default.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
