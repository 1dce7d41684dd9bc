package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ControlsTest extends WithServer {
	@Test
	public void touchShowsControlsForThreeSeconds() {
		playing("news");
		assertTrue(waitUntil(() -> !shown(app, R.id.btnPlayPause) && !shown(app, R.id.btnResizeWrap)));
		long now = SystemClock.uptimeMillis();
		app.findViewById(R.id.vitamio_player).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		long touched = System.currentTimeMillis();
		assertTrue(shown(app, R.id.btnResizeWrap) && shown(app, R.id.btnChooseSize) && shown(app, R.id.Viewtoolbar));
		assertTrue(waitUntil(() -> !shown(app, R.id.btnResizeWrap)));
		assertTrue(System.currentTimeMillis() - touched >= 2900);
	}

	@Test
	public void playPauseTogglesPlayerImageAndTag() {
		playing("news");
		ImageButton button = app.findViewById(R.id.btnPlayPause);
		VideoView player = app.findViewById(R.id.vitamio_player);
		button.performClick();
		assertEquals("play", button.getTag());
		assertEquals(R.drawable.btn_play, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertFalse(player.isPlaying());
		button.performClick();
		assertEquals("pause", button.getTag());
		assertEquals(R.drawable.btn_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertTrue(player.isPlaying());
	}

	@Test
	public void playPauseBeforeBufferingStarts() {
		launch();
		Dialog d = dialog(NAME_DIALOG);
		fields(d.getWindow().getDecorView(), new ArrayList<EditText>()).get(0).setText("news");
		d.findViewById(android.R.id.button1).performClick();
		//one main looper task at a time, so that the player's buffering start stays queued behind the play step
		for (long end = System.currentTimeMillis() + 15000; playerPath(app) == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		ImageButton button = app.findViewById(R.id.btnPlayPause);
		assertEquals(null, button.getTag());
		long now = SystemClock.uptimeMillis();
		app.findViewById(R.id.vitamio_player).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.performClick();
		assertTrue(waitUntil(() -> "pause".equals(button.getTag()) && !app.progress.isShowing()));
	}

	@Test
	public void eachQualityFetchesLinkAgain() {
		playing("news");
		String[] qualities = {"high", "medium", "low", "audio"};
		for (int which : new int[] {1, 2, 0, 3}) {
			app.findViewById(R.id.btnChooseSize).performClick();
			((AlertDialog) topDialog()).getListView().performItemClick(null, which, which);
			String link = SERVER + "/live/news/" + qualities[which];
			played(which == 3 ? link : link + "?u1=news&u2=o&u3=o");
		}
		assertEquals(5, server.requests.stream().filter(r -> r.contains("playlink.php")).count());
		assertTrue(shown(app, R.id.headphoneIcon));
		assertEquals(Color.BLACK, ((ColorDrawable) app.findViewById(R.id.vitamio_player).getBackground()).getColor());
	}

	void turn(String orientation) {
		RuntimeEnvironment.setQualifiers("+" + orientation);
		controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
		settle();
	}

	@Test
	public void resizeAndStretchInLandscape() {
		playing("news");
		View frame = app.findViewById(R.id.FrameLayout);
		int portraitHeight = frame.getHeight();
		app.findViewById(R.id.btnResizeWrap).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
		turn("land");
		DisplayMetrics screen = app.getResources().getDisplayMetrics();
		assertFalse(app.getSupportActionBar().isShowing());
		assertEquals(screen.widthPixels, frame.getWidth());
		assertTrue(frame.getHeight() > screen.heightPixels * 9 / 10);
		View stretch = app.findViewById(R.id.btnStretchWrap);
		stretch.performClick();
		settle();
		assertTrue(frame.getWidth() < screen.widthPixels);
		stretch.performClick();
		settle();
		assertEquals(screen.widthPixels, frame.getWidth());
		app.findViewById(R.id.btnResizeWrap).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
		turn("port");
		assertTrue(app.getSupportActionBar().isShowing());
		assertEquals(portraitHeight, frame.getHeight());
	}

	@Test
	public void turningBeforeStreamIsChosen() {
		launch();
		dialog(NAME_DIALOG);
		turn("land");
		assertFalse(app.getSupportActionBar().isShowing());
		turn("port");
		assertTrue(app.getSupportActionBar().isShowing());
	}
}
