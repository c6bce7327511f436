package server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torsatro.antimosquito.BootReceiver;

public class SAlarm {

	/**
	 * Arms a broadcast to BootReceiver, with no action, a day from now. The PendingIntent is the
	 * same on every call, so the alarm replaces the one armed before.
	 */
	public void setAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, BootReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pi);
	}
}
