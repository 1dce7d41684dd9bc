package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class StartTest extends WithServer {
	static final String RETRY = "\u0633\u0639\u06cc \u0645\u062c\u062f\u062f";

	@Test
	public void launchReachesStreamNameDialog() {
		launch();
		Dialog d = dialog(NAME_DIALOG);
		assertEquals(Arrays.asList("\u062a\u0627\u06cc\u06cc\u062f", EXIT), buttons(d));
		assertEquals("[POST /livestream/api/androidserverurl.php, POST /livestream/api/androidsec.php]", server.requests.toString());
	}

	@Test
	public void obsoleteVersionAsksForUpdate() throws Exception {
		edit("minversion 6", "minversion 7");
		launch();
		Dialog d = dialog("\u0644\u0637\u0641\u0627 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631  \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f");
		assertEquals(Arrays.asList("\u0628\u0632\u0648\u0631\u0631\u0633\u0627\u0646\u06cc", EXIT), buttons(d));
		click(d, android.R.id.button1);
		assertEquals("market://details?id=com.ralvivel.binalivestreamplayer", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(app.isFinishing());
	}

	@Test
	public void unreachableDispatcherShowsProblemAndRetries() throws Exception {
		server.stop();
		launch();
		Dialog d = dialog("\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f");
		assertEquals(Arrays.asList(RETRY, EXIT), buttons(d));
		startServer();
		click(d, android.R.id.button1);
		dialog(NAME_DIALOG);
	}

	@Test
	public void failedVersionCheckCannotConnect() throws Exception {
		Files.delete(data);
		launch();
		Dialog d = dialog("\u0639\u062f\u0645 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631");
		assertEquals(Arrays.asList(RETRY, EXIT), buttons(d));
		click(d, android.R.id.button2);
		assertTrue(app.isFinishing());
	}
}
