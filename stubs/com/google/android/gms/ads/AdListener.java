// Stand-in for Google Mobile Ads' AdListener: callbacks that the stand-ins never call.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
