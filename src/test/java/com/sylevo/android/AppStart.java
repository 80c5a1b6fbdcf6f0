package com.sylevo.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=AppStart).
 * Starts the app from its launcher activity as Android would, lets it run, and prints the screen it
 * reached and the texts that screen shows. Needs the server stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity a = AppRunner.follow(AppRunner.launch(), Long.getLong("seconds", 8) * 1000);
		System.out.println("Screen: " + a.getClass().getSimpleName());
		System.out.println("Texts: " + AppRunner.texts(a));
	}
}
