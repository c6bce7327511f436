/*
 * Checks MainActivity's ad flow when no ad network ever fills, so each request fails on the main
 * looper 100 ms after it is made. answerAds moves the looper's clock over that delay so the
 * failures arrive, and logged searches the app's log lines, tagged with its package name. The
 * tests read which fallback was taken only from those lines.
 */
package com.torsatro.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	Host host;

	@Before
	public void setUp() {
		host = new Host();
	}

	/** Lets the ad networks answer the requests made so far. */
	void answerAds() {
		// Runs only the tasks due within the next 100 ms, so requests posted by these answers stay
		// pending until the next call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	boolean logged(String message) {
		return Host.logged(host.app.getPackageName(), message);
	}

	@Test
	public void bannerSitsAtTheBottomAndFallsBackToAppodeal() throws Exception {
		MainActivity activity = host.start();
		// Host.start has already waited for the view with id 6 to exist.
		View banner = activity.findViewById(6);
		assertEquals(activity.findViewById(R.id.rellayout), banner.getParent());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// RelativeLayout stores a set rule as a nonzero value, so nonzero means the view aligns to
		// the parent's bottom.
		assertNotEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertFalse(logged("BANNER showApoBanner()"));
		answerAds();
		assertTrue(logged("BANNER showApoBanner()"));
	}

	@Test
	public void interstitialGoesFromFacebookToAppodealAndOnceThatFailedToAvocarrot() throws Exception {
		host.start();
		answerAds();
		assertTrue(logged("showing apo Int"));
		assertFalse(logged("INT showing avocarront int"));

		// The log is not cleared between the two starts, so only the second-network line tells the
		// runs apart: it is missing after the first start.
		host.controller.pause().stop().destroy();
		host.start();
		answerAds();
		assertTrue(logged("failed"));
		assertTrue(logged("INT showing avocarront int"));
	}
}
