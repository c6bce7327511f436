package com.torsatro.antimosquito;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Opens when the main screen is closed and asks the user to rate the app. RATE opens the app's
 * store page and closes the screen; back closes it too.
 */
public class RateActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		findViewById(R.id.btRate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = "market://details?id=" + getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				finish();
			}
		});
	}
}
