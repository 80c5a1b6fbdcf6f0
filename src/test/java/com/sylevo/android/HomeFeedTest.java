/*
 * Checks the home feed against what the server returns for its first page, and the video detail
 * screen opened from it. openHome starts HomeActivity the way the splash does, with the
 * from_splash extra. It then waits until the list's first group row shows its title. serverGroups
 * fetches that first page over HTTP from AppConfig.getNewsListUrl(0), so the expected values come
 * from the same data the app shows. openHome, list and serverGroups are also used by
 * HomeBranchesTest.
 */
package com.sylevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevo.play.Play;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed as the server serves it, and a video's detail screen opened from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	@BeforeClass
	public static void setUp() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	/** The home screen as the splash starts it, once its first page of groups is shown. */
	static HomeActivity openHome() throws Exception {
		// The static view is cleared so the wait below can only succeed on this start's views.
		HomeFragment.listView = null;
		HomeActivity home = (HomeActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(),
				HomeActivity.class).putExtra("from_splash", true));
		// Child 0 is the featured header, so a visible title in child 1 means the first group row
		// has been filled from the server's data.
		assertTrue(AppRunner.runUntil(() -> HomeFragment.listView != null && list().getChildCount() > 1
				&& list().getChildAt(1).findViewById(R.id.vedio_item_title).getVisibility() == View.VISIBLE, 5000));
		return home;
	}

	static ListView list() {
		// HomeFragment.listView is a container whose second child is the ListView.
		return (ListView) HomeFragment.listView.getChildAt(1);
	}

	/** The groups of the first page, as the server gives them to anyone who asks. */
	static JSONArray serverGroups() throws Exception {
		try (InputStream in = new URL(AppConfig.getNewsListUrl(0)).openStream()) {
			// The \A delimiter makes Scanner return the whole body as one token.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return new JSONObject(body).getJSONArray("datalist").getJSONObject(0).getJSONArray("result");
		}
	}

	@Test
	public void feedShowsTheServersGroupsAsRowsWithThumbnails() throws Exception {
		HomeActivity home = openHome();
		JSONArray groups = serverGroups();
		// Waits until the last group's first title is on screen, so every row has been bound.
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).contains(
				groups.getJSONObject(groups.length() - 1).getJSONArray("zu").getJSONObject(0).getString("title")), 5000));

		// featured header, one row per further group, footer
		assertTrue(groups.length() > 2);
		// With 4 server groups, the list holds the header, 3 group rows and the footer: 4 - 1 + 2
		// = 5 items.
		assertEquals(groups.length() - 1 + 2, list().getCount());
		StringBuilder expected = new StringBuilder();
		for (int g = 0; g < groups.length(); g++) {
			JSONArray zu = groups.getJSONObject(g).getJSONArray("zu");
			for (int v = 0; v < zu.length(); v++) {
				// Mirrors AppRunner.texts, which puts " | " after each text; category names are
				// shown with a leading '#'.
				expected.append('#').append(zu.getJSONObject(v).getString("categoryName")).append(" | ")
						.append(zu.getJSONObject(v).getString("title")).append(" | ");
			}
			View row = list().getChildAt(g);
			ImageView thumb = (ImageView) row.findViewById(R.id.vedio_content_img);
			// A BitmapDrawable means the thumbnail image was loaded into the row.
			assertTrue("thumbnail of row " + g, thumb.getDrawable() instanceof BitmapDrawable);
		}
		assertTrue(AppRunner.texts(home), AppRunner.texts(home).contains(expected));
	}

	@Test
	public void tappingAVideoShowsItsDetailAndItsPicturePlaysIt() throws Exception {
		HomeActivity home = openHome();
		JSONArray featured = serverGroups().getJSONObject(0).getJSONArray("zu");
		View header = list().getChildAt(0);

		// the first featured video has a long brief: more/less toggle
		header.findViewById(R.id.vedioItem_1_1).findViewById(R.id.vedio_content_img).performClick();
		Activity detail = AppRunner.next();
		JSONObject video = featured.getJSONObject(0);
		TextView more = detail.findViewById(R.id.detail_more);
		TextView content = detail.findViewById(R.id.detail_content);
		ImageView picture = detail.findViewById(R.id.vedio_img);
		// The picture starts as the play icon, so a different intrinsic width shows that the
		// video's image has replaced it.
		int playIcon = detail.getDrawable(R.drawable.icon_play).getIntrinsicWidth();
		assertTrue(AppRunner.runUntil(() -> more.hasOnClickListeners()
				&& picture.getDrawable().getIntrinsicWidth() != playIcon, 5000));
		String large = video.getString("img2").replace(".jpg", "-b.jpg").replaceFirst("http://[^/]+", "");
		assertTrue(new String(Files.readAllBytes(new File(StubServer.stateDir, "server.log").toPath())).contains(large));
		assertEquals(video.getString("title"), ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		assertEquals(video.getString("brief"), content.getText().toString());
		assertEquals(video.getString("uploadTime"), ((TextView) detail.findViewById(R.id.uploadtime)).getText().toString());
		assertEquals(View.VISIBLE, more.getVisibility());
		// Collapsed shows 4 lines and expanded 5000, and each tap of the toggle also changes its
		// label.
		assertEquals(4, content.getMaxLines());
		more.performClick();
		assertEquals(5000, content.getMaxLines());
		assertTrue(more.getText().toString().contains("收起内容"));
		more.performClick();
		assertEquals(4, content.getMaxLines());
		assertTrue(more.getText().toString().contains("更多内容"));

		// the picture plays the video, after the mobile-data consent
		picture.performClick();
		// Tapping the picture asks for mobile-data consent first; Play is requested only after the
		// positive button.
		AppRunner.run(100);
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(consent.isShowing());
		assertEquals("是否允许在2G/3G网络下观看视频？", shadowOf(consent).getMessage().toString());
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(100);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Play.class.getName(), play.getComponent().getClassName());

		// back returns to the feed
		detail.findViewById(R.id.detail_back).performClick();
		// Back finishes only the detail screen, not the home screen under it.
		assertTrue(detail.isFinishing());
		assertFalse(home.isFinishing());

		// a short brief hides the toggle
		header.findViewById(R.id.vedioItem_1_2).findViewById(R.id.vedio_content_img).performClick();
		Activity second = AppRunner.next();
		assertEquals(featured.getJSONObject(1).getString("title"),
				((TextView) second.findViewById(R.id.detail_title)).getText().toString());
		// A short brief leaves the toggle hidden, which is set once the detail screen has loaded.
		assertTrue(AppRunner.runUntil(() -> second.findViewById(R.id.detail_more).getVisibility() == View.GONE, 5000));

		// recreated after the process was killed: the static video is gone, the intent comes back from a parcel
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a parcel and reading it back copies its extras the way a recreated
		// process would receive them.
		second.getIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// Clearing the static video makes the recreated screen rebuild its title from the intent
		// alone.
		VedioDetailActivity.setVideo(null);
		Activity recreated = AppRunner.start(Intent.CREATOR.createFromParcel(parcel));
		assertEquals(featured.getJSONObject(1).getString("title"),
				((TextView) recreated.findViewById(R.id.detail_title)).getText().toString());
	}
}
