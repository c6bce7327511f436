// Stand-in for the Avocarrot ad SDK, which is not rebuilt here: see AvocarrotInterstitial.
package com.avocarrot.androidsdk;

public class AvocarrotInterstitialListener {
	public void onAdLoaded() {
	}

	public void onAdError(AdError error) {
	}

	public void onAdClicked() {
	}

	public void onAdDisplayed() {
	}

	public void onAdDismissed() {
	}
}
