package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;

public class LeavingTest extends WithServer {
	@Test
	public void backAsksBeforeExit() {
		launch();
		dialog(NAME_DIALOG);
		app.onBackPressed();
		Dialog d = dialog(EXIT);
		assertEquals("\u0627\u0632 \u062e\u0631\u0648\u062c \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u061f", message(d));
		click(d, android.R.id.button2);
		assertFalse(app.isFinishing());
		app.onBackPressed();
		click(dialog(EXIT), android.R.id.button1);
		assertTrue(app.isFinishing());
	}

	@Test
	public void cancellingConnectingAsksBeforeExit() {
		launch();
		answer(NAME_DIALOG, "news");
		assertTrue(waitUntil(() -> playerPath(app) != null));
		app.progress.cancel();
		click(dialog(EXIT), android.R.id.button1);
		assertTrue(app.isFinishing());
	}
}
