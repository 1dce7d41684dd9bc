package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class BreakTest extends WithServer {
	@Test
	public void breakShowsPageAndCheckSwitches() throws Exception {
		launch();
		answer(NAME_DIALOG, "concert");
		WebView page = app.findViewById(R.id.webView);
		assertTrue(waitUntil(() -> shown(app, R.id.webView)));
		assertEquals(SERVER + "/clients/public/player/?event=concert", shadowOf(page).getLastLoadedUrl());
		assertFalse(app.findViewById(R.id.vitamio_player).isShown());
		edit("concert public break 2099-12-31T20:00:00Z", "concert public live");
		played(SERVER + "/live/concert/high?u1=concert&u2=o&u3=o");
		assertTrue(waitUntil(() -> app.findViewById(R.id.vitamio_player).isShown() && !shown(app, R.id.webView)));
		edit("concert public live", "concert public break");
		assertTrue(waitUntil(() -> shown(app, R.id.webView)));
		assertFalse(app.findViewById(R.id.vitamio_player).isShown());
	}

	@Test
	public void endedBreakPlays() throws Exception {
		edit("2099-12-31T20:00:00Z", "2020-01-01T00:00:00Z");
		launch();
		answer(NAME_DIALOG, "concert");
		played(SERVER + "/live/concert/high?u1=concert&u2=o&u3=o");
	}
}
