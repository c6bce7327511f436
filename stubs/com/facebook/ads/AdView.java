// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here, so no banner
// ever fills. The view is real and takes the banner's height, but stays empty; loadAd is answered
// with onError, a short while later on the main thread, through the listener set by then.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private final int heightPx;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		heightPx = Math.round(size.heightDp * context.getResources().getDisplayMetrics().density);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onError(AdView.this, new AdError());
				}
			}
		}, 100);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), heightPx);
	}
}
