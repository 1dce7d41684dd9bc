package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.vov.vitamio.widget.VideoView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import streamserver.StreamServer;

//PlayStream as Android's launcher starts it, with the server stand-in on this machine serving a copy of stubs/streams.txt
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
	public static final String NAME_DIALOG = "\u0645\u0634\u062e\u0635\u0627\u062a \u067e\u062e\u0634 \u0632\u0646\u062f\u0647";
	public static final String ERROR = "\u062e\u0637\u0627";
	public static final String EXIT = "\u062e\u0631\u0648\u062c";
	public static final String EMPTY = "\u062e\u0627\u0644\u06cc \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u0628\u0627\u0634\u062f";
	public static final String NO_INTERNET = "\u0639\u062f\u0645 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a";
	public static final String SERVER = "http://daemon.streamhost.example";
	public StreamServer server;
	public Path data;
	public ActivityController<PlayStream> controller;
	public PlayStream app;

	@Before
	public void startServer() throws IOException {
		data = Files.createTempFile("streams", ".txt");
		Files.copy(Paths.get("stubs/streams.txt"), data, StandardCopyOption.REPLACE_EXISTING);
		server = new StreamServer(data, 80);
	}

	@After
	public void stopAll() {
		if (app != null) {
			if (app.timer != null) {
				app.timer.cancel();
			}
			app.finish();
			controller.pause().stop().destroy();
		}
		server.stop();
		data.toFile().delete();
	}

	public void edit(String from, String to) throws IOException {
		Files.writeString(data, Files.readString(data).replace(from, to));
	}

	public PlayStream launch(Intent intent) {
		controller = Robolectric.buildActivity(PlayStream.class, intent.setClassName("com.ralvivel.binalivestreamplayer",
				"com.ralvivel.binalivestreamplayer.PlayStream")).setup();
		return app = controller.get();
	}

	public PlayStream launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	//runs the main looper until the condition holds; false when 15 s passed first
	public static boolean waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return true;
	}

	//runs what the main looper has for the next 100 ms, layout passes included
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	public static Dialog topDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	public static String text(Dialog d, int id) {
		View v = d == null ? null : d.findViewById(id);
		return v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	public static String title(Dialog d) {
		return text(d, d instanceof android.app.AlertDialog ? android.R.id.title : R.id.alertTitle);
	}

	public static String message(Dialog d) {
		return text(d, android.R.id.message);
	}

	//the titles of the dialog's visible buttons, positive, negative, neutral
	public static List<String> buttons(Dialog d) {
		List<String> names = new ArrayList<String>();
		for (int id : new int[] {android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
			String name = text(d, id);
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		return names;
	}

	public static Dialog dialog(String title) {
		assertTrue("no dialog titled " + title + "; on top: " + title(topDialog()),
				waitUntil(() -> title(topDialog()).equals(title)));
		return topDialog();
	}

	//the error alert with that message; its button goes back to the dialog titled backTo
	public static void alerted(String message, String backTo) {
		Dialog alert = dialog(ERROR);
		assertEquals(message, message(alert));
		click(alert, android.R.id.button1);
		dialog(backTo);
	}

	public static void click(Dialog d, int button) {
		d.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<EditText> fields(View v, List<EditText> found) {
		if (v instanceof EditText) {
			found.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				fields(((ViewGroup) v).getChildAt(i), found);
			}
		}
		return found;
	}

	//types into the dialog's fields and confirms
	public static void answer(String title, String... values) {
		Dialog d = dialog(title);
		List<EditText> f = fields(d.getWindow().getDecorView(), new ArrayList<EditText>());
		for (int i = 0; i < values.length; i++) {
			f.get(i).setText(values[i]);
		}
		click(d, android.R.id.button1);
	}

	public void played(String path) {
		waitUntil(() -> path.equals(playerPath(app)));
		assertEquals(path, playerPath(app));
	}

	public boolean called(String what) {
		return server.requests.stream().anyMatch(r -> r.contains(what));
	}

	public void playing(String stream) {
		launch();
		answer(NAME_DIALOG, stream);
		assertTrue(waitUntil(() -> shown(app, R.id.btnPlayPause) && !app.progress.isShowing()));
	}

	public static boolean shown(PlayStream a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	//the path the player was given last
	public static String playerPath(PlayStream a) {
		try {
			Field f = VideoView.class.getDeclaredField("path");
			f.setAccessible(true);
			return (String) f.get(a.findViewById(R.id.vitamio_player));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
