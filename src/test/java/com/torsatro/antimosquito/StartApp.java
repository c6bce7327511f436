/*
 * Starts the app with the local server serving its default message file, then draws the whole
 * window with native graphics into a bitmap. The bitmap is saved as target/screen.png, and its
 * path and the sound label are printed.
 */
package com.torsatro.antimosquito;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/** The start command (see the README): starts the app in Robolectric, its host here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		HttpServer server = AppServer.start(host.app.getString(R.string.server_url), AppServer.MESSAGE);
		try {
			MainActivity activity = host.start();
			View root = activity.getWindow().getDecorView().getRootView();
			// Uses the root view's size after Host.start has laid it out.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + file.getAbsolutePath());
			System.out.println("Label: " + activity.tvSoundInfo.getText());
		} finally {
			// Stopped in finally, so the port is freed even when the start or the drawing throws.
			server.stop(0);
		}
	}
}
