/*
 * On each broadcast it receives, re-arms the SAlarm alarm for this context, then logs the
 * broadcast's action, or "null" when there is none.
 */
package com.torsatro.antimosquito;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import server.SAlarm;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {		
		SAlarm adalarm = new SAlarm();
		adalarm.setAlarm(context);
		if(intent.getAction()==null){
			Log.i("tag2", "null");
		}
		else{
			Log.i("tag2", intent.getAction());
		}

	}	
}
