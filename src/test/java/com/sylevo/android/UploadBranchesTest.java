/*
 * Tests upload branches under Robolectric with helpers and server seeding imported from
 * UploadTest: choosing a video by camera, share or file pick, the form's checks, deleting a
 * running upload, and a failed upload that survives an app restart. One server process serves the
 * class, and resetApp runs before each test. The tests act through taps, dialogs and Robolectric
 * shadows, then check the toasts, the screen text, notifications and what the server logged or
 * received.
 */
package com.sylevo.android;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.sylevo.android.UploadTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload's branches: where the video comes from, the form's checks, deleting an upload, and a
 * failed upload that outlasts a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadBranchesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		startServer();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	@Before
	public void reset() {
		resetApp();
	}

	@Test
	public void cameraShareAndNonVideoFiles() throws Exception {
		HomeActivity home = launchHome();
		tapBottom(home, 320);
		clickDialog("拍视频");
		// Without the camera system feature, choosing to shoot a video gives the no-camera tip.
		assertEquals("没有找到摄像头", last(tips()));

		// With the feature declared, the same choice starts the capture activity for a result with
		// request code 1.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		home = launchHome();
		tapBottom(home, 320);
		clickDialog("拍视频");
		ShadowActivity.IntentForResult capture = startedForResult(home, 1);
		assertEquals("android.media.action.VIDEO_CAPTURE", capture.intent.getAction());
		// Returns a recorded file as the capture's result; the form that opens must show its
		// thumbnail.
		shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(video("cam.mp4")))));
		assertNotNull(thumbnail(AppRunner.next()));

		Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file(video("shared.mp4"))));
		// Resolves the activity the app declares for a video share, so the intent reaches it as a
		// share from another app would.
		share.setClassName(home, home.getPackageManager().resolveActivity(share, 0).activityInfo.name);
		assertNotNull(thumbnail(AppRunner.start(share)));

		File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		// A 1000-byte file of zeros with a .txt name: the form opens without a thumbnail and tips
		// that it is not a video.
		Files.write(text.toPath(), new byte[1000]);
		Activity form = pick(home, Uri.fromFile(text));
		assertNull(thumbnail(form));
		assertEquals("不是视频文件", last(tips()));

		// the refused file is not uploaded: no consent, no log in, no request
		fill(form, "Notes", "Some words");
		// Remembers the tip count and the server log, so the checks below can show that submitting
		// adds only the refusal tip and sends nothing.
		int shown = tips().size();
		String logged = AccountTest.serverLog();
		form.findViewById(R.id.submit).performClick();
		AppRunner.run(1000);
		assertEquals(Arrays.asList("不是视频文件"), tips().subList(shown, tips().size()));
		assertFalse(AppRunner.texts(form).contains("是否允许使用2G/3G网络上传？") || form.isFinishing());
		assertNull(AppRunner.next());
		assertEquals(logged, AccountTest.serverLog());

		// a file app's provider that gives no _data path: the form opens and refuses it
		Robolectric.setupContentProvider(NoPathProvider.class, "files.example");
		form = pick(home, Uri.parse("content://files.example/clip/7"));
		assertNull(thumbnail(form));
		assertEquals("不是视频文件", last(tips()));
	}

	@Test
	@Config(shadows = CameraInUse.class)
	public void cameraHeldElsewhereGivesATip() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		HomeActivity home = launchHome();
		tapBottom(home, 320);
		clickDialog("拍视频");
		assertEquals("没有找到摄像头", last(tips()));
		// Drains every activity started for a result; none may carry request code 1, the capture
		// request.
		for (ShadowActivity.IntentForResult started; (started = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
			assertNotEquals(1, started.requestCode);
		}
		assertFalse(home.isFinishing());
	}

	/** Another app holds the camera. */
	@Implements(Camera.class)
	public static class CameraInUse {
		@Implementation
		protected static Camera open() {
			// Active only in tests that name this shadow in their @Config.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** Answers with a display name only, as a file app's provider does. */
	public static class NoPathProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has only the display name column, whatever projection is asked for, so no
			// file path can be read from it.
			MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			c.addRow(new Object[] { "clip.mp4" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Answering a video type rules out the type as the reason the form refuses the file.
			return "video/mp4";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void formNeedsTitleAndDescriptionShowsAgreementAndAsksOffWifi() throws Exception {
		HomeActivity home = launchHome();
		Activity form = pick(home, video("form.mp4"));
		// A title of spaces alone fails the title check like an empty one.
		fill(form, "  ", "Some words");
		form.findViewById(R.id.submit).performClick();
		AppRunner.run(0);
		assertEquals("请输入视频标题", last(tips()));
		fill(form, "A title", "");
		form.findViewById(R.id.submit).performClick();
		AppRunner.run(0);
		assertEquals("请输入视频描述", last(tips()));

		// The agreement link opens UploadAgreementActivity, and its close button finishes it.
		form.findViewById(R.id.show_agreement).performClick();
		Activity agreement = AppRunner.next();
		assertEquals(UploadAgreementActivity.class, agreement.getClass());
		agreement.findViewById(R.id.close).performClick();
		assertTrue(agreement.isFinishing());

		fill(form, "A title", "Some words");
		form.findViewById(R.id.submit).performClick();
		// Valid fields lead to the 2G/3G upload consent question; giving up closes it, leaves the
		// form open and starts nothing.
		assertTrue(AppRunner.texts(form).contains("是否允许使用2G/3G网络上传？"));
		clickDialog("放弃");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
		assertNull(AppRunner.next());
	}

	@Test
	public void deleteAsksThenStopsTheUploadAndForgetsIt() throws Exception {
		HomeActivity home = loggedInHome();
		submit(pick(home, video("delete.mp4")), "Deleted clip");
		covered(home, false);
		// The upload must be running, with its row at 49%, before it is deleted.
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).contains("上传中 - 49%"), 5000));

		row(home, R.id.btn_delete).performClick();
		assertTrue(AppRunner.texts(home).contains("确定要删除吗？"));
		clickDialog("确定");
		// Confirming removes the row at once.
		assertFalse(AppRunner.texts(home).contains("Deleted clip"));
		AppRunner.run(1500);
		// After the wait no notification is left and the server received only the slices at
		// offsets 0 and SLICE, so the upload stopped.
		assertTrue(notifications().isEmpty());
		assertEquals(Arrays.asList(0L, (long) SLICE), sliceOffsets("Deleted clip"));

		// Covering home and showing it again must not bring the deleted upload back.
		covered(home, true);
		covered(home, false);
		AppRunner.run(1000);
		assertFalse(AppRunner.texts(home).contains("Deleted clip"));
	}

	@Test
	public void failedUploadOutlastsARestartAndResumesWhenTapped() throws Exception {
		HomeActivity home = loggedInHome();
		Uri video = video("failed.mp4");
		submit(pick(home, video), "Failed clip");
		covered(home, false);
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).contains("上传中 - 49%"), 5000));
		// The server goes down: the upload fails, and fails again when it retries by itself.
		StubServer.stop();
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(home).contains("上传失败"), 5000));
		// The notification reports the failure too.
		assertTrue(AppRunner.runUntil(() -> "异常中断".equals(notificationState()), 5000));
		AppRunner.run(500);

		// The app is closed and started again, and the server is back.
		covered(home, true);
		// Finishing home and resetting the app play the part of a new process, so the failed row
		// shown next must have been kept by the app across it.
		home.finish();
		resetApp();
		// restart keeps the state directory, so the server still holds what it received before it
		// stopped.
		StubServer.restart();
		HomeActivity again = launchHome();
		tapBottom(again, 600);
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(again).contains("上传失败"), 3000));
		// Tapping the failed row's play button resumes it; the wait ends when the row no longer
		// shows uploading or failed.
		row(again, R.id.btn_play_pause).performClick();
		assertTrue(AppRunner.runUntil(() -> AppRunner.texts(again).contains("Failed clip")
				&& !AppRunner.texts(again).matches(".*(上传中|上传失败).*"), 10000));
		// Three slices in all, at 0, SLICE and 2 × SLICE, show the resumed upload went on from
		// where it stopped, and the server's file must match the local video byte for byte.
		assertEquals(Arrays.asList(0L, (long) SLICE, 2L * SLICE), sliceOffsets("Failed clip"));
		assertArrayEquals(Files.readAllBytes(file(video).toPath()), serverFile("Failed clip"));
	}

	/**
	 * The form's thumbnail drawable, null when the chosen file was refused.
	 */
	static Object thumbnail(Activity form) {
		return ((ImageView) form.findViewById(R.id.new_video)).getDrawable();
	}

	/**
	 * Throws on an empty list, so a test that expected a tip fails there.
	 */
	static String last(List<String> list) {
		return list.get(list.size() - 1);
	}
}
