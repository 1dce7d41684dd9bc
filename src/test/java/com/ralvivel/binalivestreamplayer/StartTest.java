package com.ralvivel.binalivestreamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchWithNoServerShowsProblemDialog() {
		PlayStream a = Screen.launch().get();
		assertTrue(Screen.waitUntil(() -> Screen.topDialog() != null && !Screen.title(Screen.topDialog()).isEmpty() ));
		Dialog d = Screen.topDialog();
		System.out.println(Screen.describe(d));
	}
}
