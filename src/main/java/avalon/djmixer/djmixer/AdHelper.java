package avalon.djmixer.djmixer;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial ads of the screens. One interstitial at a time: the screen that loaded
 * it last is the one that shows it.
 */
public class AdHelper {

	// The ads SDK's published sample unit for interstitials
	static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

	/**
	 * Each loadInterstitial replaces this shared field, so the screen that loaded last owns the ad
	 * that shows.
	 */
	static InterstitialAd interstitialAd;

	public static void loadBanner(AdView adView) {
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static void loadInterstitial(Activity activity) {
		// Any earlier interstitial is dropped here, whether it had loaded or not.
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(INTERSTITIAL_UNIT_ID);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	// Shows the interstitial only once it has loaded
	public static void showInterstitial() {
		// Null until the first loadInterstitial.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
