/*
 * Wraps one MediaPlayer behind a lazily made singleton, makes a new player on each start() and
 * forwards its events to the listeners and callbacks stored here. A main-looper Handler carries
 * two messages: a timeout armed in start() and cleared by onPrepared or onError, and a position
 * tick that reschedules itself only while prepared and playing. The prepared and paused flags
 * guard every call into the player, so getters return 0 before preparation and a pause() during
 * preparation is honoured in onPrepared.
 */
package com.sylevo.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

/**
 * The app's one player. Play sets the listeners and callbacks, then start() opens PlayData's
 * address. Both VideoViews register their surfaces here; the first one created shows the video.
 * release() drops the MediaPlayer, and the next start() opens a fresh one.
 */
public final class MediaPlayerWrapper implements SurfaceHolder.Callback, Handler.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {
	private static final int MSG_TICK = 1;
	private static final int MSG_TIMEOUT = 2;
	private static final int TICK_MS = 1000;
	/**
	 * Time allowed from start() to onPrepared before handleMessage stops the player and calls the
	 * TimeoutCallback.
	 */
	private static final int TIMEOUT_MS = 30000;
	private static MediaPlayerWrapper sInstance;

	/**
	 * Bound to the main looper, so ticks and timeouts run on the UI thread whichever thread calls
	 * start().
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	private MediaPlayer player;
	/**
	 * True only between onPrepared and the next stop or onError.
	 */
	private boolean prepared;
	/**
	 * Set by pause() even before preparation, so onPrepared does not start playback; cleared by
	 * resume() and stop().
	 */
	private boolean paused;
	private SurfaceHolder display;
	/**
	 * Later surface, passed to SurfaceCallback.onSurfacesChanged but never given to the player.
	 */
	private SurfaceHolder secondDisplay;

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private MediaPlayer.OnErrorListener errorListener;
	private ProgressReporter progressReporter;
	private TimeoutCallback timeoutCallback;
	private VisibilityCallback visibilityCallback;
	private SurfaceCallback surfaceCallback;
	private DurationCallback durationCallback;

	public static synchronized MediaPlayerWrapper getInstance() {
		if (sInstance == null) {
			sInstance = new MediaPlayerWrapper();
		}
		return sInstance;
	}

	/**
	 * Shows loading and prepares PlayData's address; playback starts once prepared. A failure to
	 * open goes to the error listener, and preparing longer than TIMEOUT_MS to the TimeoutCallback.
	 */
	public void start() {
		// Releases any earlier player and clears pending messages, so start() may be called again
		// while playing.
		stop();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnInfoListener(this);
		player.setOnErrorListener(this);
		// Copied now, so a listener set after start() reaches only the next player.
		player.setOnCompletionListener(completionListener);
		player.setOnBufferingUpdateListener(bufferingListener);
		player.setOnVideoSizeChangedListener(videoSizeListener);
		player.setOnSeekCompleteListener(seekCompleteListener);
		if (display != null) {
			player.setDisplay(display);
		}
		if (visibilityCallback != null) {
			visibilityCallback.onShowRequested();
		}
		// Armed before setDataSource; onError removes it when opening fails, onPrepared when
		// preparing succeeds.
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
		try {
			player.setDataSource(PlayData.buildPlaylistText());
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Reports the duration (seconds) before hiding loading, starts at PlayData's stored position
	 * unless paused meanwhile, and begins the position ticks.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		handler.removeMessages(MSG_TIMEOUT);
		if (durationCallback != null) {
			// getDuration is in ms and integer division drops the rest, e.g. 90500 ms gives 90.
			durationCallback.onDuration(mp.getDuration() / 1000);
		}
		if (PlayData.getStartPosition() > 0) {
			mp.seekTo(PlayData.getStartPosition());
		}
		// After a pause() during preparation the player is seeked but left stopped.
		if (!paused) {
			mp.start();
		}
		if (visibilityCallback != null) {
			visibilityCallback.onHideRequested();
		}
		reportSurfaces();
		if (preparedListener != null) {
			preparedListener.onPrepared(mp);
		}
		// The first tick runs at once; when not playing it does not reschedule, so a paused start
		// reports nothing until resume().
		handler.sendEmptyMessage(MSG_TICK);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (visibilityCallback != null) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				visibilityCallback.onShowRequested();
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				visibilityCallback.onHideRequested();
			}
		}
		// False leaves the info event unmarked as handled.
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		// Removes the timeout and any tick, so no progress or timeout callback follows an error.
		handler.removeCallbacksAndMessages(null);
		return errorListener != null && errorListener.onError(mp, what, extra);
	}

	// Ticks every TICK_MS while playing; a pause or the end stops them, resume starts them again.
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_TICK) {
			if (prepared && player.isPlaying()) {
				if (progressReporter != null) {
					progressReporter.onProgress(player.getCurrentPosition());
				}
				handler.sendEmptyMessageDelayed(MSG_TICK, TICK_MS);
			}
		} else if (msg.what == MSG_TIMEOUT) {
			TimeoutCallback callback = timeoutCallback;
			stop();
			if (callback != null) {
				callback.onTimeout();
			}
		}
		// Returning true keeps Handler's own handleMessage from running.
		return true;
	}

	public void pause() {
		paused = true;
		// Before preparation only the flag changes; onPrepared reads it.
		if (prepared) {
			player.pause();
		}
	}

	public void resume() {
		paused = false;
		if (prepared) {
			player.start();
			// Removing first keeps a single tick chain, so two resume calls do not double the
			// report rate.
			handler.removeMessages(MSG_TICK);
			handler.sendEmptyMessage(MSG_TICK);
		}
	}

	public void seekTo(int position) {
		if (prepared) {
			// A seek while paused also resumes; before preparation the seek is dropped, not
			// queued.
			player.seekTo(position);
			if (paused) {
				resume();
			}
		}
	}

	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public int getVideoWidth() {
		return prepared ? player.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return prepared ? player.getVideoHeight() : 0;
	}

	/**
	 * Ends this playback. The surfaces belong to the finishing Play, so they are forgotten too.
	 */
	public void release() {
		stop();
		// Only release() forgets surfaces; start() calls stop() and keeps them for the new player.
		display = null;
		secondDisplay = null;
	}

	private void stop() {
		handler.removeCallbacksAndMessages(null);
		prepared = false;
		paused = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The first surface becomes the display; a later one only replaces secondDisplay.
		if (display == null) {
			display = holder;
			if (player != null) {
				player.setDisplay(holder);
			}
		} else {
			secondDisplay = holder;
		}
		if (surfaceCallback != null) {
			surfaceCallback.onSurfaceCreated(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		reportSurfaces();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// secondDisplay is not promoted, so the next surfaceCreated becomes the display.
		if (holder == display) {
			display = null;
			if (player != null) {
				player.setDisplay(null);
			}
		} else if (holder == secondDisplay) {
			secondDisplay = null;
		}
		if (surfaceCallback != null) {
			surfaceCallback.onSurfaceDestroyed(holder);
		}
	}

	// Sizes the showing surface to the video and collapses the other one.
	private void reportSurfaces() {
		// The video size is unknown before preparation, so nothing is reported until then.
		if (surfaceCallback != null && prepared && display != null) {
			surfaceCallback.onSurfacesChanged(display, secondDisplay, player.getVideoWidth(), player.getVideoHeight());
		}
	}

	/**
	 * Completion, buffering, size and seek listeners reach a player at the next start(); prepared
	 * and error listeners and the callbacks are read as each event arrives.
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		videoSizeListener = listener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setPlaybackProgressListener(ProgressReporter reporter) {
		progressReporter = reporter;
	}

	public void setTimeoutCallback(TimeoutCallback callback) {
		timeoutCallback = callback;
	}

	public void setVisibilityCallback(VisibilityCallback callback) {
		visibilityCallback = callback;
	}

	public void setSurfaceCallback(SurfaceCallback callback) {
		surfaceCallback = callback;
	}

	public void setDurationCallback(DurationCallback callback) {
		durationCallback = callback;
	}
}
