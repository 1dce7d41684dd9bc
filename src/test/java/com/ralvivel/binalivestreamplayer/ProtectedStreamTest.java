package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProtectedStreamTest extends WithServer {
	static final String LOGIN = "\u0634\u0646\u0627\u0633\u0627\u06cc\u06cc";

	@Test
	public void activeUserPlays() {
		launch();
		answer(NAME_DIALOG, "lecture");
		answer(LOGIN, "ali", "secret");
		played(SERVER + "/live/lecture/high?u1=lecture&u2=ali&u3=secret");
		assertTrue(waitUntil(() -> app.findViewById(R.id.vitamio_player).isShown() && shown(app, R.id.btnPlayPause)));
	}

	@Test
	public void passwordWithQuerySignsPlays() throws Exception {
		edit("ali secret", "ali s&c#t");
		launch();
		answer(NAME_DIALOG, "lecture");
		answer(LOGIN, "ali", "s&c#t");
		played(SERVER + "/live/lecture/high?u1=lecture&u2=ali&u3=s%26c%23t");
		assertTrue(waitUntil(() -> shown(app, R.id.btnPlayPause)));
	}

	@Test
	public void emptyWrongAndDeactivatedAskAgain() {
		launch();
		answer(NAME_DIALOG, "lecture");
		answer(LOGIN, "ali", "");
		alerted(EMPTY, LOGIN);
		answer(LOGIN, "ali", "wrong");
		alerted("\u067e\u0633\u0648\u0631\u062f \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a", LOGIN);
		answer(LOGIN, "reza", "1234");
		alerted("\u067e\u0633\u0648\u0631\u062f \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a", LOGIN);
		assertEquals(null, playerPath(app));
	}
}
