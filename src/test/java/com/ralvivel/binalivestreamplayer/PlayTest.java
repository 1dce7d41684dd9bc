package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;

public class PlayTest extends WithServer {
	@Test
	public void publicStreamPlaysAndShowsControls() {
		playing("news");
		played(SERVER + "/live/news/high?u1=news&u2=o&u3=o");
		assertTrue(shown(app, R.id.btnResizeWrap));
		assertTrue(app.findViewById(R.id.vitamio_player).isShown());
		assertEquals("\u06a9\u06cc\u0641\u06cc\u062a \u0628\u0627\u0644\u0627", ((Button) app.findViewById(R.id.btnChooseSize)).getText().toString());
		assertEquals("pause", app.findViewById(R.id.btnPlayPause).getTag());
	}

	@Test
	public void unknownNameAlertsThenAsksAgain() {
		launch();
		answer(NAME_DIALOG, "nosuch");
		alerted("\u0646\u0627\u0645 \u067e\u062e\u0634 \u0632\u0646\u062f\u0647 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a", NAME_DIALOG);
		assertFalse(called("/live/"));
	}
}
