/*
 * Drives the my-space tab of HomeActivity under Robolectric against the local server seeded by
 * MySpaceTest.startServer, covering list paging, failed list and login requests, the play button,
 * a failed delete and an account with no videos. It reuses MySpaceTest's helpers: openMySpace logs
 * in as a seeded user, refresh waits for a row count and tip reads the latest toast. Statics
 * outlive a test in this JVM, so each test starts logged out, and tests that stop the server or
 * set proxy properties restore them in a finally block.
 */
package com.sylevo.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.sylevo.play.Play;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.sylevo.android.MySpaceTest.clickDialogButton;
import static com.sylevo.android.MySpaceTest.openMySpace;
import static com.sylevo.android.MySpaceTest.refresh;
import static com.sylevo.android.MySpaceTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-space list's paging, its failures, the play button and the empty list. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceBranchesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		MySpaceTest.startServer();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	@Before
	public void before() {
		// Clears the login statics left by an earlier test, so openMySpace always meets the login
		// screen it asserts on.
		MySpaceTest.loggedOut();
	}

	/** Scrolls the list down a page with the keypad (the test's window is not in touch mode). */
	private static void pageDown(HomeActivity home) throws Exception {
		// A down and an up event make one full key press, which the focused list takes as a page
		// move that brings later rows into view.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PAGE_DOWN));
		// Gives the list time to lay out and the app time to request and add a next page before
		// the caller reads the position.
		AppRunner.run(300);
	}

	@Test
	public void scrollingLoadsTheNextPageUntilTotal() throws Exception {
		HomeActivity home = openMySpace("alice");
		// alice holds 17 videos, 1001 to 1017, so the first load fills a page of 15 and leaves two
		// rows for a second page.
		ListView list = refresh(home, 15);
		list.requestFocus();
		// Stops once position 16, the 17th and last row, is visible; the cap of 30 presses ends
		// the loop if the list never grows.
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < 16; i++) {
			pageDown(home);
		}
		assertEquals(16, list.getLastVisiblePosition());
		// One more press at the end of the full list checks that no third page is asked for.
		pageDown(home);
		String log = new String(Files.readAllBytes(new File(StubServer.stateDir, "server.log").toPath()), StandardCharsets.UTF_8);
		// The trailing space ends the query in the log line, so a request with a longer pz value
		// would not match.
		assertTrue(log.contains("load-list.jhtml?pg=15&pz=2 "));
		assertFalse(log.contains("pz=3"));
	}

	/** Taps refresh and waits for the dialog that ends with these texts. */
	private static void refreshUntilDialog(HomeActivity home, String dialog) throws Exception {
		// The refresh control is the log_switch view; an open dialog's texts come last in
		// AppRunner.texts, hence the endsWith check.
		home.findViewById(R.id.log_switch).performClick();
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).endsWith(dialog), 5000));
	}

	@Test
	public void failedLoginOffersTheLoginScreenAndOtherFailuresRetry() throws Exception {
		HomeActivity home = openMySpace("alice");
		ListView list = home.findViewById(R.id.list_items);
		try {
			// The login works but the list request fails (its connection goes through a proxy that is down).
			System.setProperty("http.proxyHost", "127.0.0.1");
			// The test relies on nothing listening on port 9 of the local host, so requests routed
			// through this proxy fail to connect.
			System.setProperty("http.proxyPort", "9");
			String loadFailed = "[dialog] 没有取道数据，请检查网络并重试！ | 重试 | 放弃 |";
			refreshUntilDialog(home, loadFailed);
			clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
			assertFalse(AppRunner.texts(home).contains("[dialog]"));
			refreshUntilDialog(home, loadFailed);
			// Clearing only the host is enough for requests to go straight to the server again;
			// the finally block also clears the port.
			System.clearProperty("http.proxyHost");
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			assertTrue(AppRunner.runUntil(() -> list.getAdapter().getCount() == 15, 5000));

			// The login fails while the server is down.
			StubServer.stop();
			String loginFailed = "[dialog] 登录失败，请检查登录账户并重试！ | 确定 | 取消 |";
			refreshUntilDialog(home, loginFailed);
			clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
			assertFalse(AppRunner.texts(home).contains("[dialog]"));
			refreshUntilDialog(home, loginFailed);
			// Unlike the load failure's retry, this dialog's positive button opens the login
			// screen.
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			assertEquals(LoginNRegisterActivity.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// System properties outlast the test, so both are cleared even after a failed
			// assertion, and the server comes back with its seed for the next test.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			MySpaceTest.startServer();
		}
	}

	@Test
	public void playStartsATranscodedVideoAndRefusesOneStillTranscoding() throws Exception {
		HomeActivity home = openMySpace("alice");
		ListView list = refresh(home, 15);
		list.getChildAt(0).findViewById(R.id.btn_play_pause).performClick(); // Video 1017, transcoding
		AppRunner.run(100);
		// Row 0 is video 1017, seeded with transcodeStatus 0, so play only shows this tip and
		// starts nothing.
		assertEquals("正在转码中，请稍后观看！", tip());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		list.getChildAt(1).findViewById(R.id.btn_play_pause).performClick(); // Video 1016
		AppRunner.run(100);
		// Video 1016 is ready, so the app first asks for consent to watch on a 2G/3G network.
		assertTrue(AppRunner.texts(home).endsWith("[dialog] 提示 | 是否允许在2G/3G网络下观看视频？ | 允许 | 放弃 |"));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Play.class.getName(), play.getComponent().getClassName());
	}

	@Test
	public void deleteFailureShowsTipAndKeepsTheRow() throws Exception {
		ListView list = refresh(openMySpace("bob"), 2);
		try {
			StubServer.stop();
			list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
			AppRunner.run(100);
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			assertTrue(AppRunner.runUntil(() -> "删除失败，请重试！".equals(tip()), 5000));
			// The failed delete leaves the row, so both of bob's videos stay in the adapter.
			assertEquals(2, list.getAdapter().getCount());
		} finally {
			MySpaceTest.startServer();
		}
	}

	@Test
	public void nothingAtAllShowsTheEmptyView() throws Exception {
		// carol holds no videos, so the load ends with the nodata view visible and no rows in the
		// list.
		HomeActivity home = openMySpace("carol");
		home.findViewById(R.id.log_switch).performClick();
		assertTrue(AppRunner.runUntil(() -> home.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 5000));
		assertEquals(0, ((ListView) home.findViewById(R.id.list_items)).getChildCount());
	}
}
