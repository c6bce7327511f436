// Stand-in for the Appodeal ad SDK: no ad network is reachable here, so no ad ever fills. Each
// cache request is answered with a failure, a short while later on the main thread, through the
// callbacks registered by then: type 4 asks for a banner, any other type for an interstitial.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
	private static final int BANNER = 4;
	private static InterstitialCallbacks interstitialCallbacks;
	private static BannerCallbacks bannerCallbacks;

	public static void setAutoCache(int adType, boolean autoCache) {
	}

	public static void initialize(Activity activity, String appKey, int adTypes) {
	}

	public static void cache(Activity activity, final int adType) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (adType == BANNER && bannerCallbacks != null) {
					bannerCallbacks.onBannerFailedToLoad();
				} else if (adType != BANNER && interstitialCallbacks != null) {
					interstitialCallbacks.onInterstitialFailedToLoad();
				}
			}
		}, 100);
	}

	public static boolean isLoaded(int adType) {
		return false;
	}

	public static boolean isPrecache(int adType) {
		return false;
	}

	public static boolean show(Activity activity, int adType) {
		return false;
	}

	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
		interstitialCallbacks = callbacks;
	}

	public static void setBannerCallbacks(BannerCallbacks callbacks) {
		bannerCallbacks = callbacks;
	}
}
