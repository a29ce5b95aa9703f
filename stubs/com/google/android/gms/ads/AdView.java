// Stand-in for the Google Mobile Ads SDK's banner view, which no reachable registry serves: a plain
// View that a layout can inflate. It serves no ad, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing, unlike the SDK, which requests a banner and shows it.
	 */
	public void loadAd(AdRequest request) {
	}
}
