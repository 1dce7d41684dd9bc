package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChooseStreamTest extends WithServer {
	@Test
	public void emptyNameAlertsThenAsksAgain() {
		launch();
		answer(NAME_DIALOG, "");
		alerted(EMPTY, NAME_DIALOG);
	}

	@Test
	public void chosenNamesKeptInHistoryAtMostThree() {
		launch();
		answer(NAME_DIALOG, "news");
		played(SERVER + "/live/news/high?u1=news&u2=o&u3=o");
		for (String name : new String[] {"radio", "concert", "lecture"}) {
			shadowOf(app).clickMenuItem(R.id.action_settings);
			answer(NAME_DIALOG, name);
		}
		Set<String> history = app.getSharedPreferences("shared", Context.MODE_PRIVATE).getStringSet("history", null);
		assertEquals(3, history.size());
		assertTrue(history.contains("lecture"));
	}

	@Test
	public void menuOpensNameDialogCancelable() {
		launch();
		dialog(NAME_DIALOG).dismiss();
		shadowOf(app).clickMenuItem(R.id.action_settings);
		Dialog d = dialog(NAME_DIALOG);
		assertEquals(Arrays.asList("\u062a\u0627\u06cc\u06cc\u062f", "\u0644\u063a\u0648"), buttons(d));
		assertTrue(((ShadowDialog) shadowOf(d)).isCancelable());
	}

	@Test
	public void viewIntentStartsWithItsName() {
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://bina.example/news")));
		played(SERVER + "/live/news/high?u1=news&u2=o&u3=o");
		assertTrue(called("playlink.php"));
	}
}
