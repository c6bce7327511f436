/*
 * Sends the boot broadcast and checks that BootReceiver arms exactly one alarm a day ahead through
 * SAlarm. It then fires that alarm, which reaches BootReceiver again and re-arms it.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torsatro.antimosquito.BootReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SAlarmTest {

	@Test
	public void bootArmsOneDailyAlarmWhoseFiringArmsTheNext() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The trigger was set as arming time plus a day and is read afterwards, so it lies at most
		// a day ahead, and within a minute of that.
		long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(ahead > AlarmManager.INTERVAL_DAY - 60000 && ahead <= AlarmManager.INTERVAL_DAY);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(BootReceiver.class.getName(), fired.getComponent().getClassName());
		// Unlike the boot broadcast, the alarm's intent names only the receiver and carries no
		// action.
		assertNull(fired.getAction());

		ShadowLog.clear();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("null", ShadowLog.getLogsForTag("tag2").get(0).msg);
		// SAlarm reuses the same PendingIntent with FLAG_UPDATE_CURRENT, so re-arming replaces the
		// alarm and the count stays one.
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
	}
}
