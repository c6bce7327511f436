// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: see AdView.
package com.facebook.ads;

public class AdSize {
	public static final AdSize BANNER_320_50 = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
