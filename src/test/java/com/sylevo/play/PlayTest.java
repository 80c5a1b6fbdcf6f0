package com.sylevo.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylevo.android.AppRunner;
import com.sylevo.android.R;
import com.sylevo.android.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a video from its detail picture, against the server stand-in. The stand-in's newest
 * video heads the home feed; Robolectric's ShadowMediaPlayer is the device's decoder, and each
 * test gives it that video's media as a phone's decoder would find it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private static final String TITLE = "Harbour at dawn";
	private static final String URL = "http://127.0.0.1/video/1.mp4";

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	/** Frames come as the clock goes, as on a phone, so a showing spinner doesn't run the clock on. */
	@Before
	public void framesFollowClock() {
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void playsVideoFromDetailPictureToItsEnd() throws Exception {
		media(5000, 2000).scheduleBufferUnderrunAtOffset(2000, 1000);
		Activity detail = openDetail();
		assertTrue(AppRunner.texts(detail).startsWith(TITLE));
		detail.findViewById(R.id.vedio_img).performClick();
		assertTrue(AppRunner.texts(detail).contains("是否允许在2G/3G网络下观看视频？"));
		answer(DialogInterface.BUTTON_POSITIVE, "允许");
		Activity play = AppRunner.next();
		assertEquals(Play.class, play.getClass());
		assertEquals(TITLE, ((TextView) play.findViewById(R.id.videotitle)).getText().toString());
		assertTrue(AppRunner.runUntil(() -> shown(play, R.id.layer_loading), 500));
		View first = createSurface(play, R.id.surface_container1);
		View second = createSurface(play, R.id.surface_container2);

		assertTrue(AppRunner.runUntil(() -> !shown(play, R.id.layer_loading), 2000));
		assertFalse(shown(play, R.id.layout_logo));
		tap(play); // the bottom bar shows the length and the position
		assertEquals("00:05", ((TextView) play.findViewById(R.id.totle_time)).getText().toString());
		SeekBar position = play.findViewById(R.id.seekBar_progress);
		assertEquals(5000, position.getMax());
		assertTrue(AppRunner.runUntil(() -> shown(play, R.id.layer_loading), 3000)); // the stream stalls at 2 s
		int stalled = position.getProgress();
		assertTrue(stalled >= 1000);
		assertTrue(AppRunner.runUntil(() -> !shown(play, R.id.layer_loading), 2000));
		assertTrue(AppRunner.runUntil(() -> position.getProgress() > stalled, 2000));
		// The video shows on the first surface; the second one (on top) steps aside.
		assertEquals(play.getWindow().getDecorView().getWidth(), first.getWidth());
		assertEquals(0, second.getWidth());
		assertTrue(AppRunner.runUntil(play::isFinishing, 4000));
		AppRunner.close(play);
		assertNull(AppRunner.next());
	}

	@Test
	public void controls() throws Exception {
		media(60000, 0);
		Activity detail = openDetail();
		onWifi();
		Activity play = tapPicture(detail);
		assertTrue(AppRunner.runUntil(() -> !shown(play, R.id.layout_logo), 1000));

		assertFalse(shown(play, R.id.topBar_back));
		tap(play);
		assertTrue(shown(play, R.id.topBar_back) && shown(play, R.id.seekBar_progress));
		AppRunner.run(4000);
		assertTrue(shown(play, R.id.topBar_back));
		AppRunner.run(1500);
		assertFalse(shown(play, R.id.topBar_back) || shown(play, R.id.seekBar_progress));
		tap(play);
		assertTrue(shown(play, R.id.topBar_back));
		tap(play);
		assertFalse(shown(play, R.id.topBar_back));

		SeekBar position = play.findViewById(R.id.seekBar_progress);
		press(play, R.id.play);
		AppRunner.run(200);
		int paused = position.getProgress();
		AppRunner.run(1500);
		assertEquals(paused, position.getProgress());
		press(play, R.id.play);
		assertTrue(AppRunner.runUntil(() -> position.getProgress() > paused, 1500));

		drag(position, 0.75f);
		assertTrue(AppRunner.runUntil(() -> position.getProgress() > 45000, 1500));
		assertTrue(AppRunner.runUntil(() -> position.getProgress() > 46000, 1500));

		// a drag while paused seeks there (30 %) and plays on; one press pauses again
		press(play, R.id.play);
		drag(position, 0.3f);
		assertTrue(AppRunner.runUntil(() -> position.getProgress() > 19000 && position.getProgress() < 30000, 2500));
		assertEquals(R.drawable.phone_pause, shadowOf(play.findViewById(R.id.play).getBackground()).getCreatedFromResId());
		press(play, R.id.play);
		AppRunner.run(200);
		int pausedAgain = position.getProgress();
		AppRunner.run(1500);
		assertEquals(pausedAgain, position.getProgress());

		AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = play.findViewById(R.id.seekBar_sound);
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), volume.getProgress());
		drag(volume, 1f);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		press(play, R.id.sound);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0, volume.getProgress());
		press(play, R.id.sound);
		assertEquals(volume.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		press(play, R.id.topBar_back);
		assertTrue(play.isFinishing());
		AppRunner.close(play);
		assertNull(AppRunner.next());

		Activity again = tapPicture(detail);
		assertTrue(AppRunner.runUntil(() -> !shown(again, R.id.layout_logo), 1000));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		AppRunner.close(again);
		assertNull(AppRunner.next());
	}

	@Test
	public void consentDialog() throws Exception {
		media(60000, 0);
		Activity detail = openDetail();
		detail.findViewById(R.id.vedio_img).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE, "放弃");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(AppRunner.next());

		detail.findViewById(R.id.vedio_img).performClick();
		assertTrue(AppRunner.texts(detail).contains("是否允许在2G/3G网络下观看视频？"));
		answer(DialogInterface.BUTTON_POSITIVE, "允许");
		Activity play = AppRunner.next();
		assertEquals(Play.class, play.getClass());
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.close(play);

		// The answer was kept: no more question.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Play.class, tapPicture(detail).getClass());
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void errorPaths() throws Exception {
		// The stream breaks at 2.5 s.
		media(5000, 0).scheduleErrorAtOffset(2500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		Activity detail = openDetail();
		onWifi();
		Activity failure = interruptOf(tapPicture(detail), 4000);
		assertTrue(AppRunner.texts(failure).contains("播放失败，请重试！"));
		assertTrue(shown(failure, R.id.init_bt_continue) && shown(failure, R.id.init_bt_exit));
		assertFalse(shown(failure, R.id.bt1));
		failure.findViewById(R.id.init_bt_exit).performClick();
		assertTrue(failure.isFinishing());
		AppRunner.close(failure);
		assertNull(AppRunner.next());

		// Continue plays again from where it broke off; this time the stream holds until 4 s, when
		// the network goes.
		Activity again = interruptOf(tapPicture(detail), 4000);
		media(5000, 0).scheduleErrorAtOffset(4000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		again.findViewById(R.id.init_bt_continue).performClick();
		AppRunner.close(again);
		Activity replay = AppRunner.next();
		assertEquals(Play.class, replay.getClass());
		assertTrue(shown(replay, R.id.layout_retry));
		assertTrue(AppRunner.runUntil(() -> !shown(replay, R.id.layout_retry), 500));
		tap(replay);
		SeekBar position = replay.findViewById(R.id.seekBar_progress);
		assertTrue(position.getProgress() >= 2000);
		connectivity().setDefaultNetworkActive(false);
		connectivity().setActiveNetworkInfo(null);
		Activity offline = interruptOf(replay, 3000);
		assertTrue(AppRunner.texts(offline).contains("网络已断开，请检查网络"));
		assertEquals("网络设置", ((TextView) offline.findViewById(R.id.bt1)).getText().toString());
		offline.findViewById(R.id.bt1).performClick();
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.settings.WIRELESS_SETTINGS", settings.getAction());

		// A stream that never gets ready: the player gives up after 30 s.
		connectivity().setDefaultNetworkActive(true);
		onWifi();
		media(5000, 60000);
		Activity slow = tapPicture(detail);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		Activity timeout = interruptOf(slow, 0);
		assertTrue(AppRunner.texts(timeout).contains("网络超时"));
		assertEquals("重试1", ((TextView) timeout.findViewById(R.id.bt1)).getText().toString());
	}

	/** Gives the decoder this video's media: its length and how long it takes to prepare. */
	private static MediaInfo media(int duration, int preparationDelay) {
		MediaInfo info = new MediaInfo(duration, preparationDelay);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
		return info;
	}

	/** Starts the app, waits for the home feed and taps its first video; returns the detail screen. */
	private static Activity openDetail() throws Exception {
		Activity[] screen = {AppRunner.launch()};
		assertTrue(AppRunner.runUntil(() -> {
			Activity next = AppRunner.next();
			if (next != null) {
				screen[0] = next;
			}
			return firstVideo(screen[0].getWindow().getDecorView()) != null;
		}, 10000));
		firstVideo(screen[0].getWindow().getDecorView()).performClick();
		return AppRunner.next();
	}

	private static View firstVideo(View v) {
		if (v.getId() == R.id.vedio_content_img && v.isShown() && v.hasOnClickListeners()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = firstVideo(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The window makes a video view's surface as a phone's does once the player shows (Robolectric's
	 * holder only keeps the callbacks); returns the view.
	 */
	private static View createSurface(Activity play, int container) {
		View video = play.findViewById(container).findViewById(R.id.videoview);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, video.getWidth(), video.getHeight());
		return video;
	}

	/** Taps the detail screen's picture and returns the screen it opened (no question asked). */
	private static Activity tapPicture(Activity detail) {
		detail.findViewById(R.id.vedio_img).performClick();
		return AppRunner.next();
	}

	private static void answer(int button, String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(label, dialog.getButton(button).getText().toString());
		dialog.getButton(button).performClick();
		frames();
	}

	/** Waits until the player leaves, takes it off the screen and returns the Interrupt it opened. */
	private static Activity interruptOf(Activity play, long ms) throws Exception {
		assertTrue(AppRunner.runUntil(play::isFinishing, ms));
		AppRunner.close(play);
		Activity next = AppRunner.next();
		assertEquals(Interrupt.class, next.getClass());
		return next;
	}

	private static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	/** A finger tap in the middle of the screen. */
	private static void tap(Activity a) {
		frames();
		View screen = a.getWindow().getDecorView();
		touch(screen, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f);
		touch(screen, MotionEvent.ACTION_UP, screen.getWidth() / 2f, screen.getHeight() / 2f);
		frames();
	}

	/** Shows the bars with a tap when they are hidden, then clicks one of their buttons. */
	private static void press(Activity play, int id) {
		if (!shown(play, id)) {
			tap(play);
		}
		play.findViewById(id).performClick();
		frames();
	}

	/** Drags a seek bar's thumb from its start to the given fraction of its width. */
	private static void drag(SeekBar bar, float fraction) {
		if (!bar.isShown()) {
			tap((Activity) bar.getContext());
		}
		frames();
		float y = bar.getHeight() / 2f;
		float left = bar.getPaddingLeft();
		float to = left + fraction * (bar.getWidth() - left - bar.getPaddingRight());
		touch(bar, MotionEvent.ACTION_DOWN, left, y);
		touch(bar, MotionEvent.ACTION_MOVE, (left + to) / 2, y);
		touch(bar, MotionEvent.ACTION_MOVE, to, y);
		touch(bar, MotionEvent.ACTION_UP, to, y);
		frames();
	}

	/** Lets a few frames draw the screen and run what a touch or click posted. */
	private static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	private static ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private static void onWifi() {
		connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}
}
