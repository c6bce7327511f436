/*
 * Drives MainActivity through a fresh Host per test: views are tapped, keys pressed, and host.idle
 * runs the main looper and the service's onStartCommand. Results are read from shadows: the player
 * held by the bound SoundService, started activities, alert dialogs, toasts, log lines, and timer
 * threads counted by name.
 */
package com.torsatro.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String STORE_PAGE = "market://details?id=com.torsatro.antimosquito";
	Host host;
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		activity = host.start();
	}

	int shownButton() {
		// The drawable's resource id tells whether the on or the off image is shown.
		return shadowOf(activity.imgBtOnOff.getDrawable()).getCreatedFromResId();
	}

	MediaPlayer player() {
		// Null once playback has stopped.
		return host.service.get().getMP();
	}

	String nextStartedUri() {
		// Each call takes the next started activity off a queue, so two calls read two different
		// starts.
		return shadowOf(host.app).getNextStartedActivity().getDataString();
	}

	boolean loggedFacebookInterstitial() {
		// The app logs this line for each interstitial it asks for; tests clear the log first so
		// only new requests count.
		return Host.logged("test", "face int");
	}

	/** Counts the sleep timers' threads, waiting up to a second for the expected count. */
	long timerThreads(long expected) throws InterruptedException {
		// Polls up to 41 times at 25 ms, about one second, and returns the last count even on a
		// mismatch, so the assertion shows the real value.
		for (int i = 0;; i++) {
			long count = Thread.getAllStackTraces().keySet().stream()
					.filter(t -> t.getName().startsWith("Timer-")).count();
			// java.util.Timer threads are named Timer-N by default.
			if (count == expected || i == 40) {
				return count;
			}
			Thread.sleep(25);
		}
	}

	void press(int keyCode) {
		// Only the key-down event is sent; host.idle then runs the work it posted.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		host.idle();
	}

	@Test
	public void buttonPlaysTheToneInTheForegroundAndStopsIt() {
		assertEquals("Sound: 14 kHZ", activity.tvSoundInfo.getText().toString());
		host.tap(activity.imgBtOnOff);
		MediaPlayer mp = player();
		// tone(14) resolves the raw resource k14 that Host registered.
		assertEquals(host.tone(14), shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying() && mp.isLooping());
		assertEquals(R.drawable.button_on, shownButton());
		Notification n = shadowOf(host.service.get()).getLastForegroundNotification();
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

		host.tap(activity.imgBtOnOff);
		// A second tap releases the player and the service drops it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertNull(player());
		assertEquals(R.drawable.button_off, shownButton());
	}

	@Test
	public void releasingTheBarChangesTheFrequency() {
		host.tap(activity.imgBtOnOff);
		activity.seekBar.setProgress(8);
		// setProgress alone does not apply a frequency; it changes on release. Progress 8 gives 22
		// kHz, the highest tone Host registers.
		shadowOf(activity.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.seekBar);
		host.idle();
		assertEquals("Sound: 22 kHZ", activity.tvSoundInfo.getText().toString());
		assertEquals(host.tone(22), shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());
	}

	@Test
	public void sleepTimerFollowsTheToggleAndTheChoice() throws InterruptedException {
		// Baseline, as timer threads from earlier tests can still be alive in this JVM.
		long timers = timerThreads(0);
		host.tap(activity.toggleButton);
		assertTrue(activity.spinner.isEnabled());
		activity.spinner.setSelection(1);
		host.idle();
		host.tap(activity.imgBtOnOff);
		assertEquals("Timer is set to 10 min.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, host.service.get().getSoundOption());

		MediaPlayer first = player();
		activity.spinner.setSelection(2);
		host.idle();
		// Choosing another duration while playing restarts playback on a new player.
		assertNotSame(first, player());
		assertTrue(player().isPlaying());
		assertEquals(2, host.service.get().getSoundOption());
		// One above baseline means the 10 min timer's thread ended and only the new timer's thread
		// runs.
		assertEquals("the 10 min timer is cancelled", timers + 1, timerThreads(timers + 1));

		host.tap(activity.toggleButton);
		assertFalse(activity.spinner.isEnabled());
		assertTrue(player().isPlaying());
		// Turning the toggle off cancels the timer but not playback.
		assertEquals("no timer without the toggle", timers, timerThreads(timers));
	}

	@Test
	public void backSendsAPlayingTaskBackAndOtherwiseShowsTheExitDialog() {
		host.tap(activity.imgBtOnOff);
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The second tap stops playback, so back now opens the exit dialog instead.
		host.tap(activity.imgBtOnOff);
		press(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("More apps", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		ShadowLog.clear();
		host.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(STORE_PAGE, nextStartedUri());
		// RATE dismisses the dialog, and EndDialog's dismiss listener asks for the regular
		// interstitial.
		assertTrue(loggedFacebookInterstitial());

		press(KeyEvent.KEYCODE_BACK);
		host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", nextStartedUri());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitFinishesAtOnceAsNoAdIsLoaded() {
		press(KeyEvent.KEYCODE_BACK);
		ShadowLog.clear();
		// Exit sets EndDialog's isFinishing, so the dismiss asks for no regular interstitial.
		host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
		assertTrue(activity.isFinishing());
		assertFalse(loggedFacebookInterstitial());
	}

	@Test
	public void volumeKeysMoveTheMusicStream() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int volume = 5;
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// Starting from 5: up gives 6, two downs give 4.
		press(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(volume + 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		press(KeyEvent.KEYCODE_VOLUME_DOWN);
		press(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(volume - 1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void rateItemOpensTheStorePage() {
		Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		assertTrue(activity.onOptionsItemSelected(bar.getMenu().findItem(R.id.rate)));
		assertEquals(STORE_PAGE, nextStartedUri());
	}

	@Test
	public void returningWhilePlayingShowsTheBoundServicesState() throws Exception {
		host.tap(activity.imgBtOnOff);
		// The service keeps playing after the activity is destroyed; the new activity reads the
		// state from the bound service.
		host.controller.pause().stop().destroy();
		activity = host.start();
		assertTrue(activity.isPlaying);
		assertEquals(R.drawable.button_on, shownButton());
	}

	@Test
	public void everyFourthPlayAsksForAnInterstitial() {
		for (int play = 1; play <= 4; play++) {
			ShadowLog.clear();
			host.tap(activity.imgBtOnOff);
			// Each loop plays and stops once, and only the fourth play logs a request.
			assertEquals(play == 4, loggedFacebookInterstitial());
			host.tap(activity.imgBtOnOff);
		}
	}

	@Test
	public void closingTheMainScreenOpensTheRateScreen() {
		host.controller.pause().stop().destroy();
		Intent next = shadowOf(host.app).getNextStartedActivity();
		assertEquals(RateActivity.class.getName(), next.getComponent().getClassName());
		// Built with the intent the main screen started it with.
		RateActivity rate = org.robolectric.Robolectric.buildActivity(RateActivity.class, next).setup().get();
		rate.findViewById(R.id.btRate).performClick();
		assertEquals(STORE_PAGE, nextStartedUri());
		assertTrue(rate.isFinishing());
	}
}
