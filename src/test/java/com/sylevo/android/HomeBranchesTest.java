/*
 * Exercises the home screen's less common paths against StubServer: loading further pages by
 * scrolling to the end, pulling down to reload the first, the page limit and its tip, a group of
 * unknown type, the retry dialog after a failed first page, the bottom bar's three zones, the exit
 * confirmation and the first-start shortcut offer. Before a case, the server's output is shaped by
 * writing settings.json into StubServer.stateDir. Afterwards, server.log is read to see which
 * pages the app requested. Home screens come from HomeFeedTest.openHome or UploadTest.launchHome,
 * and list() is the feed's ListView.
 */
package com.sylevo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sylevo.android.HomeFeedTest.list;
import static com.sylevo.android.HomeFeedTest.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's branches: refresh, load more and its limit, the retry dialog, the bottom bar, exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeBranchesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	/** Sets how many group rows the server puts on one page of the feed. */
	private static void rowsPerPage(int rows) throws Exception {
		// Replaces the whole file, so any other setting in it is dropped; rows 3 writes
		// {"version": "1.0", "home_rows": 3}.
		Files.write(new File(StubServer.stateDir, "settings.json").toPath(),
				("{\"version\": \"1.0\", \"home_rows\": " + rows + "}").getBytes(StandardCharsets.UTF_8));
	}

	/** The feed pages the app asked the server for, in order ("" for the first). */
	private static List<String> pagesAsked() throws Exception {
		List<String> pages = new ArrayList<>();
		for (String line : Files.readAllLines(new File(StubServer.stateDir, "server.log").toPath())) {
			if (line.contains("/phone/news/index.jhtml")) {
				// Keeps only the pageNo value: a line with "index.jhtml?pageNo=2 " gives "2", and
				// a line without the query gives "", because an unmatched group is replaced by
				// nothing.
				pages.add(line.replaceAll(".*index\\.jhtml(\\?pageNo=(\\d+))? .*", "$2"));
			}
		}
		return pages;
	}

	/** A finger drag on view from height y0 to y1. */
	private static void drag(View view, float y0, float y1) {
		// Ten MOVE events 20 ms apart step evenly from y0 to y1 at x 100, and the lift comes at
		// 400 ms; from 300 to 20 each step is 28 px, so the finger moves up and the list scrolls
		// toward its end.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	private static void tap(View view, float x) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	/**
	 * Gives "" rather than null when no toast exists, so callers can use startsWith directly.
	 */
	private static String tip() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.tips_text)).getText().toString();
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndPullingDownReloadsTheFirst() throws Exception {
		rowsPerPage(3);
		// Log entries made before this case are skipped by starting the comparison at this size.
		int before = pagesAsked().size();
		HomeActivity home = openHome();
		// The list holds two more items than home.groups, so 3 groups show as 5 items.
		assertEquals(3 + 2, list().getCount());

		drag(HomeFragment.listView, 300, 20);
		assertTrue(AppRunner.runUntil(() -> list().getCount() == 6 + 2, 5000));
		assertEquals(6, home.groups.size());

		// Pulls down at most 10 times until the first item is at the top with no offset, so the
		// next drag starts at the top of the list and reloads the first page.
		for (int i = 0; i < 10 && (list().getFirstVisiblePosition() > 0 || list().getChildAt(0).getTop() < 0); i++) {
			drag(HomeFragment.listView, 20, 300);
			AppRunner.run(100);
		}
		drag(HomeFragment.listView, 20, 300);
		assertTrue(AppRunner.runUntil(() -> list().getCount() == 3 + 2, 5000));
		assertEquals(3, home.groups.size());
		// The first page, then page 2 from scrolling to the end, then the first page again from
		// the pull-down.
		assertEquals(Arrays.asList("", "2", ""), pagesAsked().subList(before, pagesAsked().size()));
	}

	@Test
	public void loadingMoreStopsAtPageTenWithATip() throws Exception {
		rowsPerPage(1);
		int before = pagesAsked().size();
		HomeActivity home = openHome();
		// Each poll drags upward once and runs the looper for 100 ms, for up to 15000 ms, until
		// the limit tip appears.
		assertTrue(AppRunner.runUntil(() -> {
			drag(HomeFragment.listView, 300, 20);
			AppRunner.run(100);
			return tip().startsWith("已经达到显示最大值");
		}, 15000));
		List<String> asked = pagesAsked().subList(before, pagesAsked().size());
		assertEquals(asked.toString(), 11, home.groups.size());
		assertEquals(11, asked.size());
		// With one row per page, the first request has no pageNo and the following ten ask for
		// pages 2 to 11, giving 11 groups in all.
		assertEquals("11", asked.get(10));
	}

	@Test
	public void aGroupOfAnUnknownTypeShowsInTheThreeVideoRow() throws Exception {
		// The server is told to give groups of type 5, so the case checks how the app shows a type
		// it has no row layout for.
		Files.write(new File(StubServer.stateDir, "settings.json").toPath(),
				"{\"version\": \"1.0\", \"row_types\": [\"5\"]}".getBytes(StandardCharsets.UTF_8));
		openHome();
		// Index 1 is the first group after the featured header, matching the list's second child.
		JSONArray zu = HomeFeedTest.serverGroups().getJSONObject(1).getJSONArray("zu");
		View row = list().getChildAt(1);
		int[] slots = {R.id.vedioItem_1_1, R.id.vedioItem_1_2, R.id.vedioItem_1_3};
		for (int v = 0; v < slots.length; v++) {
			assertEquals(zu.getJSONObject(v).getString("title"),
					((TextView) row.findViewById(slots[v]).findViewById(R.id.vedio_item_content)).getText().toString());
		}
		// Removed so later cases in the class get the server's default group types; it is skipped
		// if an assertion above fails.
		new File(StubServer.stateDir, "settings.json").delete();
	}

	@Test
	public void aFailedFirstPageOffersRetryAndRetryLoadsIt() throws Exception {
		StubServer.stop();
		// Cleared so the wait after retry only sees the list built by this start.
		HomeFragment.listView = null;
		HomeActivity home = (HomeActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
				HomeActivity.class).putExtra("from_splash", true));
		assertTrue(AppRunner.awaitAlert("没有取到数据，请检查网络并重试！", 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The dialog cannot be cancelled, so only retry or exit leaves it.
		assertFalse(shadowOf(dialog).isCancelable());

		StubServer.start();
		// The server is running again before retry is tapped, so the reload can succeed.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRunner.runUntil(() -> HomeFragment.listView != null && list().getCount() == 3 + 2, 5000));
		assertFalse(home.isFinishing());
	}

	@Test
	public void bottomBarZonesSwitchTabsAndOfferTheVideoSources() throws Exception {
		Sylevo.isLoggedIn = false; // logged out, whatever an earlier test class left
		HomeActivity home = openHome();
		View bar = home.findViewById(R.id.home_bottom);
		ImageView pic = home.findViewById(R.id.home_bottom_pic);
		// getCreatedFromResId tells which drawable the bottom picture was last set from.
		assertEquals(R.drawable.sy, shadowOf(pic.getDrawable()).getCreatedFromResId());

		// The right edge of the bar opens my space; the bar icon changes, and being logged out
		// also requests the login screen.
		tap(bar, bar.getWidth() - 10);
		AppRunner.run(100);
		Fragment mySpace = home.getSupportFragmentManager().findFragmentByTag("我的空间");
		assertTrue(mySpace instanceof UploadFragment && mySpace.isVisible());
		assertFalse(home.getSupportFragmentManager().findFragmentByTag("主页").isVisible());
		assertEquals(R.drawable.mail, shadowOf(pic.getDrawable()).getCreatedFromResId());
		assertEquals(LoginNRegisterActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The left edge returns to the home fragment and its icon.
		tap(bar, 10);
		AppRunner.run(100);
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("主页").isVisible());
		assertEquals(R.drawable.sy, shadowOf(pic.getDrawable()).getCreatedFromResId());

		// The middle of the bar opens a sheet offering the video sources; the texts end with the
		// dialog's entries.
		tap(bar, bar.getWidth() / 2);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertTrue(AppRunner.texts(home).endsWith("[dialog] 拍视频 | 从手机选择视频 | 取    消 |"));
		clickText(sheet.getWindow().getDecorView(), "取    消");
		assertFalse(sheet.isShowing());
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		HomeActivity home = openHome();
		home.onBackPressed();
		// Back does not finish at once; it shows a confirmation whose negative button keeps the
		// home screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.run(100);
		assertFalse(dialog.isShowing() || home.isFinishing());

		home.onBackPressed();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(100);
		assertTrue(home.isFinishing());
	}

	@Test
	public void firstStartOffersAShortcutOnceSettingsEntryAndAdvertClose() throws Exception {
		HomeActivity home = UploadTest.launchHome();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("是否要在桌面创建快捷方式？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(100);
		// shortcutsSent counts only broadcasts with the launcher's INSTALL_SHORTCUT action, and
		// the shortcut intent must start the splash screen.
		assertEquals(1, shortcutsSent());
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("星河影像V1", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(SplashActivity.class.getName(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
				.getComponent().getClassName());
		assertEquals("欢迎使用星河影像V1客户端", tip());

		// The settings entry only requests SetupActivity here; nothing starts it.
		clickText(home.getWindow().getDecorView(), "设置");
		assertEquals(SetupActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.adver_close_button).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.advertisement).getVisibility());

		UploadTest.launchHome(); // a later start offers nothing
		// The latest alert is still the first offer, so this start showed no new one.
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

		// Clearing the default preferences makes the app behave as on a first install, so the
		// offer comes back.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		UploadTest.launchHome(); // as newly installed: offered again, and 否 sends nothing
		offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.run(100);
		assertFalse(offer.isShowing());
		// The count is still 1, so declining broadcast nothing.
		assertEquals(1, shortcutsSent());
	}

	private static long shortcutsSent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	private static void clickText(View view, String text) {
		// Walks the whole tree and clicks every TextView with this exact text, not only the first.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
