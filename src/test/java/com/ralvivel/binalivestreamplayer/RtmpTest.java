package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

public class RtmpTest extends WithServer {
	@Test
	public void rtmpAddressGoesStraightToPlayerWithoutQuality() {
		playing("news");
		assertTrue(waitUntil(() -> !shown(app, R.id.btnChooseSize)));
		server.requests.clear();
		shadowOf(app).clickMenuItem(R.id.action_settings);
		answer(NAME_DIALOG, "rtmp://daemon.streamhost.example/live/cam");
		played("rtmp://daemon.streamhost.example/live/cam");
		assertEquals("[]", server.requests.toString());
		long now = SystemClock.uptimeMillis();
		app.findViewById(R.id.vitamio_player).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(shown(app, R.id.btnPlayPause) && shown(app, R.id.btnResizeWrap));
		assertFalse(shown(app, R.id.btnChooseSize));
	}
}
