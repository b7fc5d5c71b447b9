// Stand-in for the ad service's listener: no ad service runs here, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

	/** Called when an ad has loaded. */
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
