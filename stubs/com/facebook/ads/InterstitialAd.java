// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here, so no ad ever
// fills. loadAd is answered with onError, a short while later on the main thread, through the
// listener set by then; show shows nothing; destroy drops the listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onError(InterstitialAd.this, new AdError());
				}
			}
		}, 100);
	}

	public boolean show() {
		return false;
	}

	public void destroy() {
		listener = null;
	}
}
