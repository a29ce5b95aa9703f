// Stand-in for the Google Mobile Ads SDK's full-screen ad: it serves no ad, so it never reports
// loaded and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Always false here, unlike the SDK, which reports true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}
