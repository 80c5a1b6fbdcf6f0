/*
 * Drives the app under Robolectric through a whole video upload and a pause and resume, then
 * checks both the screens and what the server wrote to disk. The class hooks start StubServer once
 * with a registered account and clear the login state before each test. Each test chains the
 * static steps below: video() stores a file in MediaStore and gives the decoder its metadata, the
 * UI steps walk launch, pick, form, dialog and login, and covered() replays the pause or resume of
 * the screen underneath. sliceOffsets, serverUpload and serverFile read StubServer's server.log,
 * state.json and files directory to check what arrived.
 */
package com.sylevo.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.ScreenInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uploading a video as a user does it: pick it from the home sheet, fill the form, log in, send it
 * in slices to the server stand-in, and pause and resume it from its row in my space.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	/** The slice length the app asks for off Wi-Fi (Robolectric's network is mobile). */
	static final int SLICE = 262144;

	@BeforeClass
	public static void setUp() throws Exception {
		// Runs once for the class, so the account registered here serves every test until tearDown
		// stops the server.
		startServer();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	@Before
	public void reset() {
		// Runs before each test so that a login made by an earlier test does not carry over into
		// this one.
		resetApp();
	}

	@Test
	public void pickedVideoIsSentInSlicesAndListedInMySpace() throws Exception {
		Uri video = video("clip.mp4");
		HomeActivity home = launchHome();
		Activity form = pick(home, video);
		// The thumbnail comes from the frame that video() registered for the file, and the form
		// starts on the 动物 category until chooseCategory switches it.
		assertNotNull(((ImageView) form.findViewById(R.id.new_video)).getDrawable());
		assertTrue(AppRunner.texts(form).contains("视频分类：动物"));
		chooseCategory(form, "音乐");
		fill(form, "My clip", "A short clip");

		// Off Wi-Fi the app asks first; not logged in, it opens the login screen.
		form.findViewById(R.id.submit).performClick();
		// Answering 允许 lets the upload use the mobile network; because nobody is logged in, the
		// form then starts the login screen for a result under RESULT_AGREEMENT_ACCEPTED.
		clickDialog("允许");
		ShadowActivity.IntentForResult toLogin = startedForResult(form, UploadActivity.RESULT_AGREEMENT_ACCEPTED);
		Activity login = AppRunner.start(toLogin.intent);
		logIn(login);
		// Hands the login's result back to the form as the framework would, so the second click on
		// submit sends the upload and finishes the form.
		shadowOf(form).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
		form.findViewById(R.id.submit).performClick();
		assertTrue(form.isFinishing());
		covered(home, false);

		tapBottom(home, 600);
		// After the first slice the bar reads 49%: 262144 of 524388 bytes is about 49.99%, which
		// the assertion expects as 49.
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).contains("上传中 - 49%"), 5000));
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).contains("My clip")
				&& !AppRunner.texts(home).contains("上传中"), 10000));
		assertEquals("上传完成", notificationState());
		assertArrayEquals(Files.readAllBytes(file(video).toPath()), serverFile("My clip"));
		// The file's 2*262144+100 bytes go as slices at offsets 0, 262144 and 524288, the last one
		// carrying only 100 bytes.
		assertEquals(Arrays.asList(0L, (long) SLICE, 2L * SLICE), sliceOffsets("My clip"));
		assertEquals("2", serverUpload("My clip").getString("categoryId"));
	}

	@Test
	public void rowButtonPausesAndResumesFromTheServersOffset() throws Exception {
		Uri video = video("pause.mp4");
		HomeActivity home = loggedInHome();
		submit(pick(home, video), "Paused clip");
		covered(home, false);
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).contains("上传中 - 49%"), 5000));

		row(home, R.id.btn_play_pause).performClick();
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).contains("已暂停"), 5000));
		assertEquals("暂停", notificationState());
		// Waits 1.5 s after the pause so that any further slice would show up in the log; only the
		// slices at 0 and SLICE may be there, and the server must not mark the upload done.
		AppRunner.run(1500);
		assertEquals(Arrays.asList(0L, (long) SLICE), sliceOffsets("Paused clip"));
		assertFalse(serverUpload("Paused clip").getBoolean("done"));

		row(home, R.id.btn_play_pause).performClick();
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).contains("Paused clip")
				&& !AppRunner.texts(home).matches(".*(上传中|已暂停).*"), 10000));
		// After the resume the log holds exactly three offsets, so no slice the server already had
		// was sent a second time.
		assertEquals(Arrays.asList(0L, (long) SLICE, 2L * SLICE), sliceOffsets("Paused clip"));
		assertArrayEquals(Files.readAllBytes(file(video).toPath()), serverFile("Paused clip"));
	}

	// ---- steps shared with UploadBranchesTest

	static void startServer() throws Exception {
		// Starts the server from a JSON config, then registers tester/secret1, the account that
		// logIn types in.
		StubServer.start("{\"version\":\"1.0\",\"slice_delay\":1}");
		post("http://127.0.0.1/phone/user/register.jhtml?loginname=tester&pwd=secret1&username=tester");
	}

	/** What a new process would start with: storage mounted, nobody logged in. */
	static void resetApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Sylevo.isLoggedIn = false;
		Sylevo.sessionCookie = null;
		UploadFragment.loginRedirectPending = true;
	}

	/**
	 * A video of three slices put in the gallery (MediaStore), which the device's decoder knows as
	 * a 64x48 video of a second.
	 */
	static Uri video(String name) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
		// Inserting the row makes the resolver assign the DATA path that file(uri) reads back; the
		// bytes are then written to that path.
		Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		byte[] bytes = new byte[2 * SLICE + 100];
		// Seeding with the name's hash makes the content the same on every run for one name, and
		// different between clip.mp4 and pause.mp4.
		new Random(name.hashCode()).nextBytes(bytes);
		File file = file(uri);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		String path = file.getPath();
		// The shadow retriever keys its metadata by file path: a 64x48 clip of 1000 ms, with a
		// frame at 500000 µs, the middle of the clip.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		ShadowMediaMetadataRetriever.addFrame(path, 500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		return uri;
	}

	/** The file of a gallery video. */
	static File file(Uri video) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
				.query(video, new String[] { MediaStore.Video.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			return new File(c.getString(0));
		}
	}

	/** Starts the app from the launcher and follows it to the home screen. */
	static HomeActivity launchHome() throws Exception {
		// A one-element array lets the lambda replace the current screen; AppRunner.next() gives
		// null when nothing new has started, and then the last screen is kept.
		Activity[] shown = { AppRunner.launch() };
		assertTrue(AppRunner.runUntil(() -> {
			Activity next = AppRunner.next();
			shown[0] = next == null ? shown[0] : next;
			return shown[0] instanceof HomeActivity;
		}, 6000));
		return (HomeActivity) shown[0];
	}

	/** Launches the app and logs in through the login screen that my space opens. */
	static HomeActivity loggedInHome() throws Exception {
		HomeActivity home = launchHome();
		tapBottom(home, 600);
		// The login screen that my space opens covers home, so home is paused while logIn runs and
		// resumed once it finishes.
		covered(home, true);
		logIn(AppRunner.next());
		covered(home, false);
		return home;
	}

	static void logIn(Activity login) throws Exception {
		assertEquals(LoginNRegisterActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.editText1)).setText("tester");
		((EditText) login.findViewById(R.id.editText2)).setText("secret1");
		login.findViewById(R.id.button1).performClick();
		assertTrue(AppRunner.runUntil(login::isFinishing, 5000));
	}

	/** Home sheet, "从手机选择视频", and the gallery answers with uri: returns the upload form. */
	static Activity pick(HomeActivity home, Uri uri) throws Exception {
		tapBottom(home, 320);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机选择视频");
		ShadowActivity.IntentForResult chooser = startedForResult(home, 2);
		assertEquals("video/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// The gallery's answer carries the video's URI as the result data, and the app then opens
		// the upload form over home.
		shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
		covered(home, true);
		return AppRunner.next();
	}

	/** Android pauses the screen under a new one, and resumes it when that one closes. */
	static void covered(Activity under, boolean covered) throws Exception {
		if (covered) {
			// Replays by hand the pause or resume the framework would give, then runs the work
			// this posts with AppRunner.run(0).
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(under);
		} else {
			InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
		}
		AppRunner.run(0);
	}

	static void fill(Activity form, String title, String desc) {
		((EditText) form.findViewById(R.id.video_title)).setText(title);
		((EditText) form.findViewById(R.id.video_desc)).setText(desc);
	}

	/** Fills the form and submits it while logged in, allowing the mobile network. */
	static void submit(Activity form, String title) throws Exception {
		fill(form, title, "About " + title);
		form.findViewById(R.id.submit).performClick();
		clickDialog("允许");
		// When already logged in, the form finishes as soon as the mobile network is allowed,
		// without a login round trip.
		assertTrue(form.isFinishing());
	}

	static void chooseCategory(Activity form, String name) {
		form.findViewById(R.id.select_category).performClick();
		ShadowActivity.IntentForResult request = startedForResult(form, UploadActivity.REQUEST_CATEGORY);
		Activity categories = AppRunner.start(request.intent);
		ListView list = categories.findViewById(R.id.listview);
		// Clicks the row of every IndexItem whose name matches; the category screen must finish on
		// such a click for the next assertion to hold.
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((com.woozzu.android.widget.IndexItem) list.getItemAtPosition(i)).name)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		assertTrue(categories.isFinishing());
		// Passes the category screen's result code and intent back to the form, which then shows
		// 视频分类： followed by the chosen name.
		shadowOf(form).receiveResult(request.intent, shadowOf(categories).getResultCode(),
				shadowOf(categories).getResultIntent());
		assertTrue(AppRunner.texts(form).contains("视频分类：" + name));
	}

	static void tapBottom(HomeActivity home, int x640) throws Exception {
		// x640 is a position on a bar 640 units wide, scaled to the real width: on a 320-pixel
		// screen 600 becomes 300. Only ACTION_DOWN is sent, at y = 5.
		float x = ScreenInfo.screenWidth * x640 / 640f;
		home.findViewById(R.id.home_bottom).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		AppRunner.run(0);
	}

	static void clickDialog(String button) throws Exception {
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
		AppRunner.run(0);
	}

	static boolean click(View root, String text) {
		// Searches depth first and returns performClick's result for the first TextView whose text
		// matches exactly; a true result stops the search.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (click(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The activity started for a result with this request code. */
	static ShadowActivity.IntentForResult startedForResult(Activity from, int requestCode) {
		ShadowActivity.IntentForResult next;
		// Takes started-for-result intents off the queue in order and discards those with another
		// request code.
		do {
			next = shadowOf(from).getNextStartedActivityForResult();
		} while (next.requestCode != requestCode);
		return next;
	}

	/** A view of the first row of my space's list. */
	static View row(HomeActivity home, int id) {
		// The list's child 0 is its first laid-out row, the upload just queued in these tests.
		return ((ListView) home.findViewById(R.id.list_items)).getChildAt(0).findViewById(id);
	}

	static List<String> tips() {
		List<String> tips = new ArrayList<>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// The app's toasts use a custom view, so each tip is read from its tips_text view.
			tips.add(((TextView) t.getView().findViewById(R.id.tips_text)).getText().toString());
		}
		return tips;
	}

	static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The state line of the latest upload notification. */
	static String notificationState() {
		List<Notification> all = notifications();
		// Inflates the newest notification's RemoteViews so that the text of its state line can be
		// read.
		View v = all.get(all.size() - 1).contentView.apply(RuntimeEnvironment.getApplication(), null);
		return ((TextView) v.findViewById(R.id.notify_state)).getText().toString();
	}

	/** The offsets of the slices of the upload with this title that the server took, in order. */
	static List<Long> sliceOffsets(String title) throws Exception {
		List<Long> offsets = new ArrayList<>();
		String log = new String(Files.readAllBytes(new File(StubServer.stateDir, "server.log").toPath()), StandardCharsets.UTF_8);
		// The upload's token ties lines of server.log to this upload; the offsets come back in log
		// order.
		Matcher m = Pattern.compile("upload-slice\\.jhtml\\?upload_token=" + serverUpload(title).getString("token") + "&offset=(\\d+)").matcher(log);
		while (m.find()) {
			offsets.add(Long.parseLong(m.group(1)));
		}
		return offsets;
	}

	/** The server's record of the upload with this title. */
	static JSONObject serverUpload(String title) throws Exception {
		JSONObject uploads = new JSONObject(new String(Files.readAllBytes(
				new File(StubServer.stateDir, "state.json").toPath()), StandardCharsets.UTF_8)).getJSONObject("uploads");
		for (java.util.Iterator<String> it = uploads.keys(); it.hasNext(); ) {
			String token = it.next();
			JSONObject up = uploads.getJSONObject(token);
			if (title.equals(up.getString("title"))) {
				// Adds the key the record was stored under as "token", which sliceOffsets reads;
				// null is returned when no upload has this title.
				return up.put("token", token);
			}
		}
		return null;
	}

	static byte[] serverFile(String title) throws Exception {
		JSONObject up = serverUpload(title);
		assertTrue(up.getBoolean("done"));
		// The finished file is named after the upload's numeric id, and is read only after the
		// record shows done.
		return Files.readAllBytes(new File(StubServer.stateDir, "files/" + up.getInt("id") + ".bin").toPath());
	}

	static void post(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		// Fails the setup unless the server answers 200.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
