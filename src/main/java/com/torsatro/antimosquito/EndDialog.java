/*
 * Builds and shows a shared exit dialog with Exit, More apps and RATE buttons. prepareEndDialog
 * must run before showDialog, because it creates the dialog and stores the context that both use.
 * All state is static, so each prepare call replaces the previous dialog and resets the flags.
 * Exit hands off to AdHandler's finishing interstitial and sets isFinishing, which keeps the
 * dismiss listener from also showing the ordinary interstitial.
 */
package com.torsatro.antimosquito;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import server.AdHandler;

public class EndDialog {
	private static Context context = null;
	private static AlertDialog alertDialog;
	private static Activity act = null;
	static boolean clicked;
	/**
	 * Set only by the Exit button and reset on every prepare; the dismiss listener reads it.
	 */
	static boolean isFinishing = false;

	public static void prepareEndDialog(Context ctx, Activity activity) {
		context = ctx;
		act = activity;
		isFinishing = false;
		clicked = false;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Choose option");
		alertDialog.setMessage("Give this app 5 star if you like it!");
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AdHandler.setFinishingListeners();
						AdHandler.showFinishingInterstitial();
						isFinishing = true;
					}
				});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "More apps",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String url = "https://play.google.com/store/apps/developer?id=Sample+Developer";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						context.startActivity(i);
					}
				});

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "RATE",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String url = "market://details?id="
								+ context.getPackageName();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						context.startActivity(i);
					}
				});
		// Closing the dialog any other way shows the regular interstitial on dismiss, including a
		// press on More apps or RATE.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isFinishing) {
					AdHandler.showInterstitial();
				}
			}
		});
		if (isOnline(ctx)) {
			new EndDialog();
		}
	}

	public static void showDialog() {
		alertDialog.show();

		if (isOnline(context)) {
			new EndDialog();
		}
	}

	private static void startInt(Context context) {

	}

	/**
	 * Returns true only when an active network exists and is connected or connecting; a null
	 * NetworkInfo counts as offline.
	 */
	private static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		return netInfo != null && netInfo.isConnectedOrConnecting();

	}

}
