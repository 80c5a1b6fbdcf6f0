/*
 * Tests the update offer on the splash screen when the server's settings name version 2.0, driving
 * the dialogs through Robolectric shadows. Each test rewrites settings.json with the forced flag
 * it needs and reaches the offer through launchToOffer, which also checks that the offer keeps the
 * splash from moving on. It then presses one button of the offer or of the progress dialog that
 * follows, and checks which activity the app starts next, if any. The paused-server test resumes
 * the process in a finally block.
 */
package com.sylevo.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.zip.ZipFile;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update offer at the splash, from the launcher, with the server offering version 2.0 (the app is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Template for settings.json; %s takes the forced flag as a JSON boolean, true or false.
	 */
	private static final String NEWER = "{\"version\": \"2.0\", \"forced\": %s, \"desc\": \"Faster upload\"}";

	private SplashActivity splash;
	private AlertDialog offer;

	@BeforeClass
	public static void setUp() throws Exception {
		StubServer.start(String.format(NEWER, false));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		StubServer.stop();
	}

	/** Launches the app and waits for the offer; lets the 3 s splash time pass too. */
	private void launchToOffer(boolean forced) throws Exception {
		// Rewritten for each test on the running server, which per StubServer rereads
		// settings.json on every request.
		Files.write(new File(StubServer.stateDir, "settings.json").toPath(),
				String.format(NEWER, forced).getBytes(StandardCharsets.UTF_8));
		// Each test has its own external storage; the static was set when the class was first loaded.
		SplashActivity.downloadDir = Environment.getExternalStorageDirectory().getPath() + "/sylevo/";
		splash = (SplashActivity) AppRunner.launch();
		// Waits for any dialog and then takes the latest one as the offer.
		assertTrue(AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
		offer = (AlertDialog) ShadowDialog.getLatestDialog();
		String texts = AppRunner.texts(splash);
		assertTrue(texts, texts.contains("发现新版本") && texts.contains("2.0\nFaster upload"));
		// Moves the main looper past the splash's 3 s delay; had the offer not held the splash,
		// home would be started here and the next check would fail.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull("the offer holds the splash", app().peekNextStartedActivity());
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Checking the label first makes a test fail if the buttons are swapped; idling the main
	 * looper runs the listener's queued work.
	 */
	private static void click(AlertDialog dialog, int which, String label) {
		Button button = dialog.getButton(which);
		assertEquals(label, button.getText().toString());
		button.performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static void assertWentHome() {
		Intent home = app().getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// The false default makes a missing from_splash extra fail the check.
		assertTrue(home.getBooleanExtra("from_splash", false));
	}

	@Test
	public void upgradeDownloadsApkWithProgressAndHandsItToInstaller() throws Exception {
		launchToOffer(false);
		click(offer, BUTTON_POSITIVE, "升级");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The installer intent marks the end of the download; the extra idle lets queued
		// main-looper work, such as closing the progress dialog, run before the checks.
		assertTrue(AppRunner.runUntil(() -> app().peekNextStartedActivity() != null, 5000));
		shadowOf(getMainLooper()).idle();
		Intent installer = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "sylevo"), apk.getParentFile());
		// The saved file must be a zip whose version.txt reads 2.0, the version the server offers.
		try (ZipFile zip = new ZipFile(apk)) {
			assertEquals("2.0", new Scanner(zip.getInputStream(zip.getEntry("version.txt")), "UTF-8").next());
		}
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void cancelOnOfferGoesHome() throws Exception {
		launchToOffer(false);
		click(offer, BUTTON_NEGATIVE, "取消");
		assertWentHome();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void cancelDuringDownloadStopsItDeletesTheFileAndGoesHome() throws Exception {
		launchToOffer(false);
		// While paused the server takes the download's connection but answers nothing, so the
		// download is still running when it is cancelled.
		StubServer.hold(true);
		File apk;
		try {
			click(offer, BUTTON_POSITIVE, "升级");
			// Waits until the app has created the apk file, so the cancel below lands while the
			// file exists.
			assertTrue(AppRunner.runUntil(() -> splash.apkFile != null && splash.apkFile.exists(), 5000));
			apk = splash.apkFile;
			click((ProgressDialog) ShadowDialog.getLatestDialog(), BUTTON_POSITIVE, "取消");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertWentHome();
		} finally {
			// Resumes the paused process whatever happens, so later tests and stop() meet a
			// running server.
			StubServer.hold(false);
		}
		// A second for the released download to go on; it must neither reach the installer nor
		// leave the file behind.
		AppRunner.run(1000);
		assertNull("no installer after cancel", app().getNextStartedActivity());
		assertFalse(apk.exists());
	}

	@Test
	public void forcedUpdateOffersExitInsteadOfCancelAndEndsTheApp() throws Exception {
		launchToOffer(true);
		// With forced true the negative button reads 退出 and ends the app: the splash finishes and
		// nothing is started.
		click(offer, BUTTON_NEGATIVE, "退出");
		assertTrue(splash.isFinishing());
		assertNull(app().getNextStartedActivity());
	}
}
