/*
 * Drives interstitial and banner ads through three ad SDKs using static shared state, so
 * initialize must run first to store the activity and build the Avocarrot interstitial.
 * Interstitials cascade: showInterstitial starts a Facebook ad, whose error hands over to
 * showAppoDeal, which switches to showAvocarrot once an Appodeal load has failed.
 * showFinishingInterstitial is the exit path; it installs listeners that finish the activity when
 * an ad closes without a click, or finishes at once when offline or nothing is ready. Banners
 * follow the same Facebook-then-Appodeal order, and the flags avoLoaded, apoIntFailed and
 * isClicked carry state between callbacks.
 */
package server;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.RelativeLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotInterstitial;
import com.avocarrot.androidsdk.AvocarrotInterstitialListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.torsatro.antimosquito.R;

public class AdHandler {
    static String appoDealAppKey = "YOUR_APPODEAL_APP_KEY";
    static AvocarrotInterstitial avocarrotInterstitial;
    /**
     * Set when an Appodeal load of type 1 fails; showAppoDeal reads it to switch to Avocarrot, and
     * only initialize clears it.
     */
    static boolean apoIntFailed;
    /**
     * Set in showApoBanner when a type 4 ad is already loaded, and by onBannerShown.
     */
    static boolean apoBannerShown;
    /**
     * Counts Appodeal banner load failures; initialize zeroes it.
     */
    static int apoBannerFails;
    /**
     * Whether the Avocarrot interstitial holds a ready ad; every listener sets it true only in
     * onAdLoaded and false on error, click, display or dismiss.
     */
    private static boolean avoLoaded;
    /**
     * Cleared by setFinishingListeners and set by a click, so that closing a clicked ad does not
     * finish the activity.
     */
    private static boolean isClicked;
    /**
     * Read by almost every method, so nothing but getCount and isOnline works before initialize
     * has stored it.
     */
    private static Activity activity;

    /**
     * Returns the stored counter, then saves counter plus one in the package-named preferences
     * file; the first call returns 1, the next 2, and so on.
     */
    public static int getCount(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        int num = sp.getInt("int", 1);
        sp.edit().putInt("int", num + 1).commit();
        return num;
    }

    public static void initialize(final Activity act) {
        activity = act;
        apoIntFailed = false;
        apoBannerShown = false;
        // With auto caching off for type 1, each reload happens only through the explicit
        // Appodeal.cache calls in this class.
        Appodeal.setAutoCache(1, false);
        Appodeal.initialize(activity, appoDealAppKey, 1);
        Appodeal.cache(activity, 1);
        apoBannerFails = 0;
        avocarrotInterstitial = new AvocarrotInterstitial(activity, "YOUR_AVOCARROT_API_KEY", "YOUR_AVOCARROT_PLACEMENT_KEY");
        avocarrotInterstitial.setSandbox(false);
        avocarrotInterstitial.setLogger(true, "ALL");
        avoLoaded = false;
    }

    public static void showInterstitial() {
        // Facebook always goes first; the fallback to Appodeal starts in its onError.
        showFacebookInt();
    }

    /**
     * Replaces both the Appodeal and the Avocarrot listeners with ones that finish the activity on
     * close, so it must run before the exit ad is shown.
     */
    public static void setFinishingListeners() {
        Log.i(activity.getPackageName(), "preparing finish listeners");
        isClicked = false;
        Appodeal.setInterstitialCallbacks(new com.appodeal.ads.InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                Log.i(activity.getPackageName(), "onInterstitialLoadedF");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                Log.i(activity.getPackageName(), "onInterstitialFailedToLoadF()");
                // Requests a new ad right away and marks the failure so showAppoDeal falls through
                // to Avocarrot next time.
                Appodeal.cache(activity, 1);
                apoIntFailed = true;
            }

            @Override
            public void onInterstitialShown() {
                Log.i(activity.getPackageName(), "onInterstitialShownF()");
            }

            @Override
            public void onInterstitialClicked() {
                Log.i(activity.getPackageName(), "onInterstitialClickedF()");
                isClicked = true;
            }

            @Override
            public void onInterstitialClosed() {
                Log.i(activity.getPackageName(), "onInterstitialClosedF()");
                Appodeal.cache(activity, 1);
                // Without a click, closing the ad ends the activity; after a click the activity
                // stays open and only new ads are requested.
                if (!isClicked) {
                    cacheAds();
                    activity.finish();
                } else {
                    cacheAds();
                }
            }
        });
        avocarrotInterstitial.setListener(new AvocarrotInterstitialListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                avoLoaded = true;
            }

            @Override
            public void onAdError(AdError error) {
                super.onAdError(error);
                avoLoaded = false;
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                isClicked = true;
                avoLoaded = false;
            }

            @Override
            public void onAdDisplayed() {
                super.onAdDisplayed();
                avoLoaded = false;
            }

            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                avoLoaded = false;
                // Same rule as the Appodeal close: finish only if the ad was not clicked.
                if (!isClicked) {
                    activity.finish();
                }
            }
        });

    }

    /**
     * Swaps in Avocarrot listeners that only track avoLoaded, so after this a dismissal no longer
     * finishes the activity.
     */
    public static void cacheAds() {
        Log.i(activity.getPackageName(), "caching");
        avocarrotInterstitial.setListener(new AvocarrotInterstitialListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(activity.getPackageName(), "avo onAdLoaded()");
                avoLoaded = true;
            }

            @Override
            public void onAdError(AdError error) {
                super.onAdError(error);
                Log.i(activity.getPackageName(), "avo onAdError");
                avoLoaded = false;
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                avoLoaded = false;
            }

            @Override
            public void onAdDisplayed() {
                super.onAdDisplayed();
                avoLoaded = false;
            }

            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                Log.i(activity.getPackageName(), "avo onAdDismissed");
                avoLoaded = false;
            }
        });
        // Skips loading when an ad is already waiting, so repeated calls do not start a second
        // load.
        if (!avoLoaded) {
            avocarrotInterstitial.loadAd();
        }
    }

    public static void showFinishingInterstitial() {
        // Listeners go in first so that closing whichever ad appears finishes the activity.
        setFinishingListeners();
        Log.i(activity.getPackageName(), "showing finishing int");
        if (isOnline(activity)) {
            // Appodeal is tried before Avocarrot; if showAd returns false, or nothing is loaded,
            // or the device is offline, the activity finishes at once.
            if (Appodeal.isLoaded(1)) {
                Appodeal.show(activity, 1);
            } else if (avoLoaded && avocarrotInterstitial.showAd()) {

            } else {
                activity.finish();
            }
        } else {
            activity.finish();
        }

    }

    protected static void showAppoDeal() {
        // Both conditions are needed: an Appodeal ad not loaded yet but with no recorded failure
        // still takes the wait-and-show branch below.
        if (!Appodeal.isLoaded(1) && apoIntFailed) {
            showAvocarrot();
            // Running after showAvocarrot, this replaces its show-on-load listener with the
            // finishing one.
            setFinishingListeners();
        } else {
            Log.i(activity.getPackageName(), "showing apo Int");
            // Shows the ad as soon as it loads; a failure or a close installs the finishing
            // listeners, making the next Appodeal ad the exit ad.
            Appodeal.setInterstitialCallbacks(new com.appodeal.ads.InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean isPrecache) {
                    Log.i(activity.getPackageName(), "loaded");
                    Appodeal.show(activity, 1);
                }

                @Override
                public void onInterstitialFailedToLoad() {
                    Log.i(activity.getPackageName(), "failed");
                    apoIntFailed = true;
                    Appodeal.cache(activity, 1);
                    setFinishingListeners();
                }

                @Override
                public void onInterstitialShown() {
                    Log.i(activity.getPackageName(), "shown");
                }

                @Override
                public void onInterstitialClicked() {
                    Log.i(activity.getPackageName(), "clicked");
                }

                @Override
                public void onInterstitialClosed() {
                    Log.i(activity.getPackageName(), "closed");
                    setFinishingListeners();
                    Appodeal.cache(activity, 1);
                }
            });
            // Shows now if an ad is ready; otherwise onInterstitialLoaded shows it when the load
            // completes.
            if (Appodeal.isLoaded(1) || Appodeal.isPrecache(1)) {
                Appodeal.show(activity, 1);
            }
        }
    }

    /**
     * Builds a new Facebook interstitial on every call and shows it as soon as it loads; any error
     * hands over to the Appodeal chain. Each one is destroyed after its error or dismissal.
     */
    protected static void showFacebookInt() {
        Log.i("test", "face int");
        final InterstitialAd interstitialAd = new InterstitialAd(activity, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad arg0, com.facebook.ads.AdError arg1) {
                interstitialAd.destroy();
                showAppoDeal();
                Log.i("test", "error");
            }

            @Override
            public void onAdLoaded(Ad arg0) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad arg0) {

            }

            @Override
            public void onInterstitialDisplayed(Ad arg0) {

            }

            @Override
            public void onInterstitialDismissed(Ad arg0) {
                interstitialAd.destroy();

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows at once when avoLoaded says an ad is ready, otherwise loads and shows; after dismissal
     * cacheAds requests the next ad.
     */
    protected static void showAvocarrot() {
        Log.i(activity.getPackageName(), "INT showing avocarront int");
        avocarrotInterstitial.setListener(new AvocarrotInterstitialListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(activity.getPackageName(), "avo onAdLoaded()");
                avoLoaded = true;
                // Shows on load too, so an ad that finishes loading here appears without a further
                // call.
                avocarrotInterstitial.showAd();
            }

            @Override
            public void onAdError(AdError error) {
                super.onAdError(error);
                Log.i(activity.getPackageName(), "avo onAdError");
                avoLoaded = false;
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                avoLoaded = false;
            }

            @Override
            public void onAdDisplayed() {
                super.onAdDisplayed();
                avoLoaded = false;
            }

            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                Log.i(activity.getPackageName(), "avo onAdDismissed");
                avoLoaded = false;
                cacheAds();
            }
        });
        if (avoLoaded) {
            avocarrotInterstitial.showAd();
        } else {
            avocarrotInterstitial.loadAndShowAd();
        }
    }

    /**
     * Adds a new banner view to the layout with id rellayout on each call; a load error hands over
     * to the Appodeal banner.
     */
    public static void showFaceBanner() {
        RelativeLayout adViewContainer = activity.findViewById(R.id.rellayout);
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_320_50);
        adViewContainer.addView(adView);
        adView.loadAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad arg0, com.facebook.ads.AdError arg1) {
                showApoBanner();
            }

            @Override
            public void onAdLoaded(Ad arg0) {

            }

            @Override
            public void onAdClicked(Ad arg0) {

            }
        });
        // The params come from addView into a RelativeLayout, so the cast holds only because the
        // view was added above.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 0);
        adView.setId(6);
        adView.setLayoutParams(params);
    }

    public static void showApoBanner() {
        Log.i(activity.getPackageName(), "BANNER showApoBanner()");
        // Auto caching is turned off and type 4 is requested explicitly; the banner is shown with
        // type 8 both now and again when a load arrives.
        Appodeal.setAutoCache(4, false);
        if (Appodeal.isLoaded(4)) {
            apoBannerShown = true;
        }
        Appodeal.initialize(activity, appoDealAppKey, 4);
        Appodeal.cache(activity, 4);

        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerShown() {
                Log.i(activity.getPackageName(), "onBannerShown()");
                apoBannerShown = true;
            }

            @Override
            public void onBannerLoaded() {
                Appodeal.show(activity, 8);
                Log.i(activity.getPackageName(), "onBannerLoaded()");
            }

            @Override
            public void onBannerFailedToLoad() {
                Log.i(activity.getPackageName(), "onBannerFailedToLoad()");
                // A failed load triggers an immediate new request and bumps the failure count,
                // which no code here resets apart from initialize.
                Appodeal.cache(activity, 4);
                apoBannerFails++;
            }

            @Override
            public void onBannerClicked() {
                Log.i(activity.getPackageName(), "onBannerClicked()");
            }
        });

        Appodeal.show(activity, 8);
        Log.i(activity.getPackageName(), "xxx");
    }

    /**
     * Counts a connection that is still being set up as online; with no active network the result
     * is false.
     */
    static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
