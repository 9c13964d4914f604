package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (that library is not served here): the calls an
 * InterstitialAd makes as its ad loads, opens and closes.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
