// Stand-in for the Appodeal ad SDK, which is not rebuilt here: see Appodeal.
package com.appodeal.ads;

public interface BannerCallbacks {
	void onBannerShown();

	void onBannerLoaded();

	void onBannerFailedToLoad();

	void onBannerClicked();
}
