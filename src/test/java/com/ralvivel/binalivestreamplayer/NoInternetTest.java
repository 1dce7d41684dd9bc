package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

public class NoInternetTest extends WithServer {
	ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	ShadowConnectivityManager network = shadowOf(manager);
	NetworkInfo connected = manager.getActiveNetworkInfo();

	@Test
	public void offlineLaunchWaitsForConnection() {
		network.setActiveNetworkInfo(null);
		launch();
		Dialog d = dialog(NO_INTERNET);
		assertEquals(Arrays.asList("\u0633\u0639\u06cc \u0645\u062c\u062f\u062f", "\u0645\u0634\u0627\u0647\u062f\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u062a\u0635\u0627\u0644", EXIT), buttons(d));
		click(d, android.R.id.button1);
		assertTrue(d.isShowing());
		click(d, android.R.id.button2);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals("[]", server.requests.toString());
		network.setActiveNetworkInfo(connected);
		click(d, android.R.id.button1);
		answer(NAME_DIALOG, "news");
		played(SERVER + "/live/news/high?u1=news&u2=o&u3=o");
		assertTrue(called("androidsec.php"));
	}

	@Test
	public void dropWhilePlayingShowsDialogAlsoAfterBackground() throws Exception {
		playing("news");
		controller.pause().stop().restart().resume();
		network.setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Dialog d = dialog(NO_INTERNET);
		network.setActiveNetworkInfo(connected);
		click(d, android.R.id.button1);
		assertTrue(waitUntil(() -> app.checkTimer != null));
		controller.pause().stop();
		assertNull(app.checkTimer);
		controller.restart().resume();
		edit("news public live", "news public break");
		assertTrue(waitUntil(() -> shown(app, R.id.webView)));
	}
}
