package com.torsatro.antimosquito;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.appodeal.ads.Appodeal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part that a device does for the app under Robolectric: a fresh process, the tone
 * files known to the media player, the real SoundService handed to bindService and its
 * onStartCommand run when the app starts it, and MainActivity's start.
 */
class Host {
	final Application app = RuntimeEnvironment.getApplication();
	final ServiceController<SoundService> service = Robolectric.buildService(SoundService.class).create();
	ActivityController<MainActivity> controller;

	Host() {
		Appodeal.setInterstitialCallbacks(null);
		Appodeal.setBannerCallbacks(null);
		for (int khz = 6; khz <= 22; khz += 2) {
			ShadowMediaPlayer.addMediaInfo(tone(khz), new ShadowMediaPlayer.MediaInfo(500, 0));
		}
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SoundService.class), service.get().onBind(null));
	}

	DataSource tone(int khz) {
		int id = app.getResources().getIdentifier("k" + khz, "raw", app.getPackageName());
		return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id);
	}

	/** Creates MainActivity through its lifecycle and runs it past the ad start, 500 ms later. */
	MainActivity start() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		for (int i = 0; i < 200 && activity.findViewById(6) == null; i++) {
			Thread.sleep(25);
			idle();
		}
		return activity;
	}

	/** Runs what is due on the main looper, and onStartCommand for each start the app asked for. */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			service.withIntent(i).startCommand(0, 1);
		}
	}

	void tap(View view) {
		view.performClick();
		idle();
	}

	static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message));
	}
}
