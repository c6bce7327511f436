/*
 * Plays a looping raw tone from a foreground service and stops it on request or when a timer
 * expires. Clients bind through SoundBinder and call play, stop and setTimer directly;
 * onStartCommand only posts the ongoing notification that reopens MainActivity. play, stop and
 * isPlaying share the MediaPlayer under the service's lock, because stop can also run on the
 * Timer's thread.
 */
package com.torsatro.antimosquito;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class SoundService extends Service{
	
	private static int notificationId = 689;
	IBinder binder = new SoundBinder();
	
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		startBackService();		
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	private void startBackService() {	
		Intent i = new Intent(this, MainActivity.class);
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		String title = "Anti Mosuito is running.";
		String body = "Tap to open.";
		Notification n = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(title)
				.setContentTitle(title).setContentText(body).setContentIntent(pi).build();
		stopForeground(true);
		startForeground(notificationId, n);
	}

	private MediaPlayer mp;
	
	public synchronized void play(String soundName, int soundKHz)
	{

		// The resource is named "k" plus the kHz, so 14 gives raw k14; soundName is unused. An
		// existing player is reused, so switching tones needs stop first.
		int resourceId = getResources().getIdentifier("k" + soundKHz, "raw", this.getPackageName());
		System.out.println(resourceId);
		
		System.out.println("service play");
		if(mp == null)
		{
			mp = MediaPlayer.create(this, resourceId);
		}
		System.out.println("service play not null");
		mp.setLooping(true);
		mp.start();
	}

	public synchronized void stop()
	{
		// Cancelling the timer keeps a pending auto-stop from firing later. Nulling mp makes the
		// next play create a fresh player.
		if (timer != null) timer.cancel();
		if(mp != null)
		{
			mp.stop();
			mp.release();
			mp = null;
			stopSelf();
			stopForeground(true);
		}
	}
	
	
	private int soundOption;
	private Timer timer;
	/**
	 * Options 0 to 5 give 5, 10, 15, 30, 60 and 120 minutes in milliseconds, so 1800000 ms is 30
	 * min. Any other value also gives 2 h. Each call replaces the earlier timer.
	 */
	public void setTimer(int option) {
		soundOption = option;
		if (timer != null) timer.cancel();
		timer = new Timer();
		switch (option) {
		case 0:
			timer.schedule(new TimerTask() {
				  public void run() {
					  stop();
				  }
				}, 300000);
			break;
		case 1:
			timer.schedule(new TimerTask() {
				  public void run() {
					  stop();
				  }
				}, 600000);
			break;
		case 2:
			timer.schedule(new TimerTask() {
				  public void run() {
					  stop();
				  }
				}, 900000);
			break;
		case 3:
			timer.schedule(new TimerTask() {
				  public void run() {
					  stop();
				  }
				}, 1800000);
			break;
		case 4:
			timer.schedule(new TimerTask() {
				  public void run() {
					  stop();
				  }
				}, 3600000);
			break;
		case 5:
			timer.schedule(new TimerTask() {
				  public void run() {
					  stop();
				  }
				}, 7200000);
			break;
		
		default:
			timer.schedule(new TimerTask() {
				  public void run() {
					  stop();
				  }
				}, 7200000);
			break;
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public class SoundBinder extends Binder{
		public SoundService getSoundServiceInstance() {
			return SoundService.this;
		}
	}
	
	public synchronized boolean isPlaying() {
		return (mp == null ? false : mp.isPlaying());
	}
	
	public MediaPlayer getMP() {
		return mp;
	}
	public int getSoundOption() {
		return soundOption;
	}

}
