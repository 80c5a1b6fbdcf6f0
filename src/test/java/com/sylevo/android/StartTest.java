/*
 * Launches the app as its launcher does under Robolectric, with the local server running, and
 * follows it from SplashActivity to HomeActivity. Checks that the splash shows the splash drawable
 * and finishes once home opens, and that home starts on tab 0 with its home fragment visible and
 * the category list loaded into Sylevo.indexEntries with 动物 first.
 */
package com.sylevo.android;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.support.v4.app.Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void setUp() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	@Test
	public void launcherReachesHomeWithHomeTabAndCategories() throws Exception {
		Activity splash = AppRunner.launch();
		assertEquals(SplashActivity.class, splash.getClass());
		// The splash picture is the first child of the content frame; its bitmap's shadow records
		// the resource it was decoded from.
		ImageView picture = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.splash, shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId());
		Activity home = AppRunner.follow(splash, 5000);
		assertEquals(HomeActivity.class, home.getClass());
		assertTrue(splash.isFinishing());
		assertEquals(0, ((HomeActivity) home).currentTab);
		Fragment tab = ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("主页");
		assertTrue(tab instanceof HomeFragment && tab.isVisible());
		assertFalse(Sylevo.indexEntries.isEmpty());
		assertEquals("动物", ((CategoryEntry) Sylevo.indexEntries.get(0)).name);
	}
}
