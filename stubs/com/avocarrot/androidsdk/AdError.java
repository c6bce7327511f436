// Stand-in for the Avocarrot ad SDK, which is not rebuilt here: see AvocarrotInterstitial.
package com.avocarrot.androidsdk;

public enum AdError {
	NO_FILL
}
