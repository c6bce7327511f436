// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: see AdView.
package com.facebook.ads;

public class AdError {
}
