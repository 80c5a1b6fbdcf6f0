package com.sylevo.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ScreenInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-space tab: the user's uploads running and the videos on the server, and deleting one there. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceTest {

	static final int[] VIDEOS = {1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014,
			1015, 1016, 1017, 2001, 2002};

	/**
	 * Server state (server.py's state.json), every password "secret": alice holds videos 1001..1017, more than
	 * a page of 15, a few a day, the newest still transcoding; bob holds 2001 and 2002; carol holds none.
	 */
	static String state() throws Exception {
		String pwd = String.format("%064x", new BigInteger(1,
				MessageDigest.getInstance("SHA-256").digest("secret".getBytes(StandardCharsets.UTF_8))));
		StringBuilder ups = new StringBuilder();
		for (int id : VIDEOS) {
			int i = id % 1000;
			ups.append(String.format("\"t%d\": {\"id\": %d, \"owner\": \"%s\", \"title\": \"Video %d\", \"brief\": \"Brief %d\","
					+ " \"categoryId\": \"2\", \"done\": true, \"uploadTime\": \"2013-06-%02d 10:%02d:00\", \"transcodeStatus\": %d}, ",
					id, id, id < 2000 ? "alice" : "bob", id, i, 1 + i / 3, i, id == 1017 ? 0 : 1));
		}
		String user = "{\"pwd\": \"" + pwd + "\", \"userid\": \"%d\", \"nickname\": \"%s\"}";
		return "{\"users\": {\"alice\": " + String.format(user, 1, "alice") + ", \"bob\": " + String.format(user, 2, "bob")
				+ ", \"carol\": " + String.format(user, 3, "carol") + "}, \"sessions\": {}, \"uploads\": {"
				+ ups.substring(0, ups.length() - 2) + "}, \"deleted\": [], \"next_user\": 3, \"next_video\": 3000}";
	}

	/** Starts the server on state(), with a file for each video. */
	static void startServer() throws Exception {
		StubServer.start(null, state());
		for (int id : VIDEOS) {
			new File(StubServer.stateDir, "files/" + id + ".bin").createNewFile();
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		startServer();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	/** Statics outlive a test in this JVM: start logged out, as the app does. */
	static void loggedOut() {
		Sylevo.isLoggedIn = false;
		Sylevo.sessionCookie = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Before
	public void before() {
		loggedOut();
	}

	/** Launches the app, taps the bottom bar's right zone (my space) and logs in on the login screen it opens. */
	static HomeActivity openMySpace(String user) throws Exception {
		HomeActivity home = (HomeActivity) AppRunner.follow(AppRunner.launch(), 5000);
		long t = SystemClock.uptimeMillis();
		home.findViewById(R.id.home_bottom).dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ScreenInfo.screenWidth * 0.9f, 5, 0));
		AppRunner.run(200);
		assertNull(((ListView) home.findViewById(R.id.list_items)).getAdapter());
		Activity login = AppRunner.next();
		assertEquals(LoginNRegisterActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.editText1)).setText(user);
		((EditText) login.findViewById(R.id.editText2)).setText("secret");
		login.findViewById(R.id.button1).performClick();
		assertTrue(AppRunner.runUntil(login::isFinishing, 5000));
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNull(AppRunner.next());
		return home;
	}

	/** Taps the refresh button and waits until the list holds count rows. */
	static ListView refresh(HomeActivity home, int count) throws Exception {
		home.findViewById(R.id.log_switch).performClick();
		ListView list = home.findViewById(R.id.list_items);
		assertTrue(AppRunner.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& list.getChildCount() > 0, 5000));
		return list;
	}

	static String tip() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tips_text)).getText().toString();
	}

	/** Taps a button of the alert dialog showing; its listener runs on the main looper. */
	static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listShowsMyVideosAndMyRunningUploadFollowingItLive() throws Exception {
		HomeActivity home = openMySpace("alice");
		// The server's first page: a day and month header on each day's first video, the newest transcoding.
		ListView list = refresh(home, 15);
		String texts = AppRunner.texts(home);
		assertTrue(texts, texts.contains("| 06日 | 06月 | Video 1017 | 音乐 | 10:17:00 | Brief 17 | 转码中 |"
				+ " Video 1016 | 音乐 | 10:16:00 | Brief 16 |"));

		// Share a clip of several slices into the app and send it.
		File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		byte[] bytes = new byte[600 * 1024];
		new Random(7).nextBytes(bytes);
		Files.write(clip.toPath(), bytes);
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		Activity upload = AppRunner.start(new Intent(Intent.ACTION_SEND).setClass(home, UploadActivity.class)
				.setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip)));
		((EditText) upload.findViewById(R.id.video_title)).setText("My clip");
		((EditText) upload.findViewById(R.id.video_desc)).setText("A clip of mine");
		upload.findViewById(R.id.submit).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE); // 2G/3G: 允许
		assertTrue(upload.isFinishing());

		// Refreshed while it runs, the list shows the upload first, with its progress.
		home.findViewById(R.id.log_switch).performClick();
		shadowOf(list).populateItems();
		texts = AppRunner.texts(home);
		assertTrue(texts, texts.contains("| My clip | 动物 | ") && texts.contains("| A clip of mine | 上传中"));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.upload_progress).getVisibility());

		// Its broadcasts follow it until it ends and its row goes; the server then lists it first.
		assertTrue(AppRunner.runUntil(() -> list.getAdapter().getCount() == 15 && !AppRunner.texts(home).contains("上传中"), 8000));
		home.findViewById(R.id.log_switch).performClick();
		assertTrue(AppRunner.runUntil(() -> list.getChildCount() > 0 && "My clip".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.title)).getText()), 5000));
	}

	@Test
	public void deleteAsksThenDeletesOnTheServerAndDropsTheRow() throws Exception {
		HomeActivity home = openMySpace("bob");
		ListView list = refresh(home, 2);
		assertEquals("Video 2002", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		AppRunner.run(100);
		assertTrue(AppRunner.texts(home).endsWith("[dialog] 提示 | 确定要删除吗？ | 确定 | 取消 |"));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppRunner.runUntil(() -> list.getAdapter().getCount() == 1, 5000));
		assertEquals("删除成功！", tip());
		AppRunner.run(100);
		assertEquals("Video 2001", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		String server = new String(Files.readAllBytes(new File(StubServer.stateDir, "state.json").toPath()), StandardCharsets.UTF_8);
		assertTrue(server.contains("\"deleted\": [2002]"));
		assertFalse(new File(StubServer.stateDir, "files/2002.bin").exists());
	}
}
