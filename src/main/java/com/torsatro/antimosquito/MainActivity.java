/*
 * Starts and stops a looping tone in SoundService. A seek bar chooses the tone, and a
 * toggle-enabled spinner sets an optional auto-stop timer. The activity binds to the service in
 * onResume and unbinds in onPause. While bound, it mirrors the service's playing state in
 * isPlaying, and the ServiceConnection supplies the service reference. Changing the tone, the
 * toggle or the spinner while sound is playing restarts playback through stop then play, so the
 * new settings take effect. The activity also triggers AdHandler ads and creates a ServerDialog on
 * each start.
 */
package com.torsatro.antimosquito;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zcw.togglebutton.ToggleButton;

import server.AdHandler;
import server.ServerDialog;

public class MainActivity extends ActionBarActivity {
	boolean isPlaying = false;
	SoundService service = null;
	boolean isBinded = false;
	/**
	 * Holds the seek bar progress; the tone played is soundSet * 2 + 6 kHz, so the default 4 gives
	 * 14 kHz.
	 */
	int soundSet = 4;
	SeekBar seekBar;
	ToggleButton toggleButton;
	TextView tvSoundInfo;
	ImageButton imgBtOnOff;
	Spinner spinner;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never finishes the activity: while playing it moves the task behind so the sound
		// keeps going, otherwise it shows the freshly prepared exit dialog.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			EndDialog.prepareEndDialog(this, this);
			if (isPlaying) {
				this.moveTaskToBack(true);
			} else {
				EndDialog.showDialog();
			}
			return true;
		}
		// Volume keys adjust the music stream and show the system volume UI; any other key returns
		// false.
		AudioManager am = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;

		case KeyEvent.KEYCODE_VOLUME_UP:
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		}
		return false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AdHandler.initialize(this);

		imgBtOnOff = (ImageButton) findViewById(R.id.imgBtOnOff);
		imgBtOnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On a first tap the service reference is still null, so play only starts and
				// binds the service, and onServiceConnected completes playback.
				if (!isBinded)
					bind();
				if (isPlaying) {
					stop();
				} else {
					play();
					// After starting sound, an interstitial is shown whenever AdHandler.getCount
					// returns a multiple of 4.
					if((AdHandler.getCount(MainActivity.this)%4)==0){
						startInt(MainActivity.this);
					}
					
				}
				changeBackgroundAnim();
			}
		});

		tvSoundInfo = (TextView) findViewById(R.id.textView1);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				// For example, progress 7 gives 7 * 2 + 6 = 20 kHz. The label and playback update
				// only when the drag ends; stop releases the player, so play loads the new tone.
				tvSoundInfo.setText("Sound: " + (soundSet * 2 + 6) + " kHZ");
				if (isPlaying) {
					stop();
					play();
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				soundSet = progresValue;
			}
		});
		tvSoundInfo.setText("Sound: " + (soundSet * 2 + 6) + " kHZ");

		toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
					public void onToggle(boolean on) {
						spinner.setEnabled(on);
						if (isPlaying) {
							stop();
							play();
						}
					}
				});

		spinner = (Spinner) findViewById(R.id.spinner1);
		String[] times = { "5 min", "10 min", "15 min", "30 min", "1 h", "2 h" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, times);
		spinner.setAdapter(adapter);
		// The listener is attached from a posted runnable, after onCreate returns. Once attached,
		// picking a duration while playing restarts playback so the new timer is set.
		spinner.post(new Runnable() {
			public void run() {
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (isPlaying) {
							stop();
							play();
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
		});
		// The timer stays off until the toggle enables the spinner; play checks isEnabled to
		// decide whether to set one.
		spinner.setEnabled(false);
		// Waits half a second off the UI thread, then shows an interstitial and the banner on the
		// UI thread.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MainActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						startInt(MainActivity.this);
						AdHandler.showFaceBanner();
					}
				});
			}
		});
		t.start();
	}

	protected void play() {

		// Runs when there is no service yet, or when stop has released the player. It starts the
		// service, so the service goes foreground and outlives the binding, and binds to it.
		// isPlaying is set early so that onServiceConnected calls play again.
		if (service == null || service.getMP() == null) {
			Intent i = new Intent(MainActivity.this, SoundService.class);
			imgBtOnOff.setImageResource(R.drawable.button_on);
			isPlaying = true;
			startService(i);
			bindService(i, connection, Context.BIND_AUTO_CREATE);
		}
		if (service != null) {
			isPlaying = true;
			service.play("sound_num", soundSet * 2 + 6);

			// The selected position serves both as the toast label and as the SoundService timer
			// option, from 0 for 5 min to 5 for 2 h.
			if (spinner.isEnabled()) {
				Toast.makeText(this, "Timer is set to "+ spinner.getItemAtPosition((int) spinner.getSelectedItemId()) +".", Toast.LENGTH_SHORT).show();
				service.setTimer((int) spinner.getSelectedItemId());
			}

			imgBtOnOff.setImageResource(R.drawable.button_on);
		}
	}

	protected void stop() {
		if (service != null) {
			isPlaying = false;
			service.stop();
			imgBtOnOff.setImageResource(R.drawable.button_off);
		}
	}

	ServiceConnection connection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			MainActivity.this.service = null;
			isBinded = false;
		}

		public void onServiceConnected(ComponentName className,
				IBinder serviceB) {
			SoundService.SoundBinder binder = (SoundService.SoundBinder) serviceB;

			MainActivity.this.service = binder.getSoundServiceInstance();
			// A tap made before the connection asked for sound that could not start yet.
			if (isPlaying && !MainActivity.this.service.isPlaying()) {
				play();
			}
			isPlaying = MainActivity.this.service.isPlaying();
			isBinded = true;
			if (isPlaying) {
				imgBtOnOff.setImageResource(R.drawable.button_on);
			}
		}
	};

	/**
	 * Fades the background over 600 ms, toward black after playback starts and back to light after
	 * it stops. It reads isPlaying, so call it after play or stop.
	 */
	public void changeBackgroundAnim() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rellayout);
		ColorDrawable colorStart = new ColorDrawable(Color.parseColor("#efefef"));
		ColorDrawable colorEnd = new ColorDrawable(Color.BLACK);
		if (!isPlaying) {
			colorStart = new ColorDrawable(Color.BLACK);
			colorEnd = new ColorDrawable(Color.parseColor("#efefef"));
		}
		ColorDrawable[] color = { colorStart, colorEnd };
		TransitionDrawable trans = new TransitionDrawable(color);
		layout.setBackgroundDrawable(trans);
		trans.startTransition(600);
		if (isPlaying) {
			tvSoundInfo.setTextColor(Color.parseColor("#00FFF7"));
		} else {
			tvSoundInfo.setTextColor(Color.parseColor("#404747"));
		}
	}

	private void startInt(Context context) {
		AdHandler.cacheAds();
		AdHandler.showInterstitial();
	}

	@Override
	protected void onStart() {
		super.onStart();
		new ServerDialog(this);// server
	}
	
	@Override
	protected void onResume() {
		bind();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unbind();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		startActivity(new Intent(this, RateActivity.class));
		super.onDestroy();
	}

	public void bind() {
		Intent i = new Intent(MainActivity.this, SoundService.class);
		// isBinded takes bindService's result; isPlaying is refreshed here only if a service
		// reference is already held.
		isBinded = bindService(i, connection, Context.BIND_AUTO_CREATE);
		if(service != null) {
			isPlaying = service.isPlaying();
		}
	}

	private void unbind() {
		// Unbinds only when bound. isPlaying is cleared here and restored by
		// onServiceConnected on the next bind.
		if (isBinded) {
			isBinded = false;
			isPlaying = false;	
			unbindService(connection);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.rate) {
			String url = "market://details?id="
					+ getPackageName();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
