package server;

import android.app.Activity;
import android.app.AlertDialog;

import com.torsatro.antimosquito.R;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

/**
 * Shows the message of the app's server (the server_url setting) in a dialog. The text is read
 * off the UI thread, and only when online; no network, a failed request or an empty answer show
 * nothing.
 */
public class ServerDialog {

	public ServerDialog(final Activity activity) {
		if (!AdHandler.isOnline(activity)) {
			return;
		}
		final String url = activity.getString(R.string.server_url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = read(url).trim();
				if (text.length() == 0) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(activity).setTitle(R.string.app_name)
								.setMessage(text).setPositiveButton("OK", null).show();
					}
				});
			}
		}).start();
	}

	private static String read(String url) {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		} catch (IOException e) {
			return "";
		}
	}
}
