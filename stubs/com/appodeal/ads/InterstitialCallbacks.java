// Stand-in for the Appodeal ad SDK, which is not rebuilt here: see Appodeal.
package com.appodeal.ads;

public interface InterstitialCallbacks {
	void onInterstitialLoaded(boolean isPrecache);

	void onInterstitialFailedToLoad();

	void onInterstitialShown();

	void onInterstitialClicked();

	void onInterstitialClosed();
}
