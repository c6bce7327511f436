// Stand-in for the Avocarrot ad SDK: no ad network is reachable here, so no ad ever fills. Each
// load is answered with onAdError, a short while later on the main thread, through the listener
// set by then; showAd answers false, as nothing is loaded.
package com.avocarrot.androidsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AvocarrotInterstitial {
	private AvocarrotInterstitialListener listener;

	public AvocarrotInterstitial(Context context, String apiKey, String placementKey) {
	}

	public void setSandbox(boolean sandbox) {
	}

	public void setLogger(boolean enabled, String level) {
	}

	public void setListener(AvocarrotInterstitialListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdError(AdError.NO_FILL);
				}
			}
		}, 100);
	}

	public boolean showAd() {
		return false;
	}

	public void loadAndShowAd() {
		loadAd();
	}
}
