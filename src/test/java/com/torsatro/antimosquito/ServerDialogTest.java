/*
 * Runs the app against a local HTTP server, bound to the port of server_url, that answers with a
 * temporary file's text, and checks ServerDialog's result. A text becomes a dialog titled with the
 * app name, and an empty answer shows none.
 */
package com.torsatro.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ServerDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Starts the app and gives its read of the server time to land on the UI thread as a new dialog. */
	void startApp() throws InterruptedException {
		// ServerDialog reads on its own thread and posts the dialog back, so startApp compares
		// against this count and polls up to 40 times at 50 ms, about two seconds, idling the main
		// looper each round.
		int shown = ShadowDialog.getShownDialogs().size();
		new Host().start();
		for (int i = 0; i < 40 && ShadowDialog.getShownDialogs().size() == shown; i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startShowsTheServersMessageAndNothingForAnEmptyAnswer() throws Exception {
		File message = folder.newFile();
		Files.write(message.toPath(), "Hello from the server".getBytes("UTF-8"));
		HttpServer server = AppServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_url), message);
		try {
			startApp();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Hello from the server", shadowOf(dialog).getMessage().toString());
			assertEquals("Anti Mosquito", shadowOf(dialog).getTitle().toString());

			dialog.dismiss();
			// An empty file makes the server send no body, ServerDialog reads an empty string, and
			// no dialog is posted; startApp then waits out its full two seconds.
			Files.write(message.toPath(), new byte[0]);
			startApp();
			// The dismissed first dialog still counts as shown, so 1 means the second start showed
			// nothing.
			assertEquals(1, ShadowDialog.getShownDialogs().size());
		} finally {
			server.stop(0);
		}
	}
}
