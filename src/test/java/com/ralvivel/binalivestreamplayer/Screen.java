package com.ralvivel.binalivestreamplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

//What the test sees of PlayStream, started as Android's launcher starts it
public class Screen {
	public static ActivityController<PlayStream> launch(Intent intent) {
		return Robolectric.buildActivity(PlayStream.class, intent.setClassName("com.ralvivel.binalivestreamplayer",
				"com.ralvivel.binalivestreamplayer.PlayStream")).setup();
	}

	public static ActivityController<PlayStream> launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	//runs the main looper until the condition holds; false when 15 s passed first
	public static boolean waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	public static String text(Dialog d, int id) {
		View v = d.findViewById(id);
		return v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	public static String title(Dialog d) {
		return text(d, d instanceof android.app.AlertDialog ? android.R.id.title : R.id.alertTitle);
	}

	public static String message(Dialog d) {
		return text(d, android.R.id.message);
	}

	public static List<String> buttons(Dialog d) {
		List<String> names = new ArrayList<String>();
		for (int id : new int[] {android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
			View b = d.findViewById(id);
			if (b != null && b.getVisibility() == View.VISIBLE) {
				names.add(((Button) b).getText().toString());
			}
		}
		return names;
	}

	public static void click(Dialog d, int which) {
		d.findViewById(which).performClick();
	}

	public static String describe(Dialog d) {
		return "title: " + title(d) + "\nmessage: " + message(d) + "\nbuttons: " + String.join(", ", buttons(d));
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
