/*
 * Full-screen playback activity that links one shared MediaPlayerWrapper to two surface
 * containers, the logo, loading and retry layers, and a PlaybackControls panel. Player and surface
 * listeners post numbered messages to mHandler, a PlayHandler, which calls back into the methods
 * here on the thread that built it. mHandler also works as an on/off switch: exitPlayer, onDestroy
 * and TimeoutListener set it to null, and the listeners stop posting. onCreate settles the start
 * position and registers every callback before mediaPlayer.start(). Leaving goes through
 * exitPlayer or exitWithReason, which set mFinishing so that onPause does not exit a second time.
 */
package com.sylevo.play;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylevo.android.LoginNRegisterActivity;
import com.sylevo.android.R;
import com.sylevo.play.tools.PlayApplication;

public class Play extends Activity {
	/**
	 * Read by updateBuffering: while true, the first report of 100 percent is recorded instead of
	 * drawn.
	 */
	static boolean sBufferDone = false;
	/**
	 * Last percent recorded by updateBuffering. It is static, so it outlives the activity until
	 * onDestroy sets it back to 0.
	 */
	private static int sLastBufferPercent = 0;
	public static int sSelectedIndex = -1;
	
	MediaPlayerWrapper mediaPlayer;
	FrameLayout playerView;
	RelativeLayout logoLayer;
	RelativeLayout retryLayer;
	RelativeLayout loadingLayer;
	/**
	 * The two surface containers each hold a VideoView, and getSurfaceContainer maps a
	 * SurfaceHolder back to one of them.
	 */
	RelativeLayout primaryContainer;
	RelativeLayout secondaryContainer;
	
	private TextView titleView;
	private VideoView primaryVideoView;
	private VideoView secondaryVideoView;
	private RelativeLayout popupLayer;
	PlaybackControls controlPanel;
	
	/**
	 * Set by exitPlayer and exitWithReason. While it is false, onPause calls exitPlayer itself.
	 */
	private boolean mFinishing = false;
	private boolean mHidden = false;
	/**
	 * Key-sequence state for onKeyDown: 0 is idle, 1 follows a long volume-up hold, and 2 follows
	 * a long volume-down hold made after that.
	 */
	private int mVolumeKeyState = 0;
	long mLastTouchTime = 0;
	/**
	 * exitPlayer, clearHandler, onDestroy and TimeoutListener set this to null. SurfaceListener,
	 * VisibilityListener and TimeoutListener check for null before posting, while PlaybackControls
	 * keeps the reference it was handed.
	 */
	Handler mHandler = new PlayHandler(this);
	/**
	 * Scale used by applyScale. 50 and 75 shrink the box, -1 gives a zero-size box, and any other
	 * value uses the full view. onCreate loads it from PlayerSettings, and message 206 replaces
	 * it.
	 */
	int mScalePercent = 100;
	private final int mHideDelayMs = 5000;
	/**
	 * Last container passed to applyScale. Messages 206, 259, 247 and 137 rescale this one.
	 */
	RelativeLayout mVideoContainer = null;
	/**
	 * Compared by reference in getSurfaceContainer.
	 */
	SurfaceHolder primaryHolder;
	SurfaceHolder secondaryHolder;
	
	/**
	 * When true, PlayHandler drops message 137.
	 */
	boolean mReleased = false;
	boolean mStateFlag = false;
	// Set by SeekBarChangeHandler for the length of a seek-bar drag.
	boolean mSeeking = false;
	
	protected static void resetState() {
	}

	public static void onStatusMessage() {
	}

	static void onItemSelected() {
	}

	/**
	 * Matches by reference, so any other holder, null included, gives null. applyScale and
	 * collapseSpacers then do nothing.
	 */
	RelativeLayout getSurfaceContainer(SurfaceHolder holder) {
		return holder == primaryHolder ? primaryContainer
				: holder == secondaryHolder ? secondaryContainer : null;
	}

	/**
	 * The left spacer takes the full width by height, the top spacer gets the height at zero
	 * width, the right and bottom spacers become 0 by 0, and all four turn invisible. A null
	 * container does nothing, and a non-null one must contain all four spacer ids.
	 */
	static void collapseSpacers(int width, int height, RelativeLayout container) {
		if (container != null) {
			RelativeLayout spaceLeft = (RelativeLayout) container.findViewById(R.id.space_left);
			RelativeLayout spaceRight = (RelativeLayout) container.findViewById(R.id.space_right);
			RelativeLayout spaceTop = (RelativeLayout) container.findViewById(R.id.space_top);
			RelativeLayout spaceBottom = (RelativeLayout) container.findViewById(R.id.space_bottom);
			spaceLeft.setVisibility(View.INVISIBLE);
			spaceRight.setVisibility(View.INVISIBLE);
			spaceTop.setVisibility(View.INVISIBLE);
			spaceBottom.setVisibility(View.INVISIBLE);
			ViewGroup.LayoutParams leftParams = spaceLeft.getLayoutParams();
			leftParams.height = height;
			leftParams.width = width;
			spaceLeft.setLayoutParams(leftParams);
			spaceLeft.requestLayout();
			ViewGroup.LayoutParams rightParams = spaceRight.getLayoutParams();
			rightParams.height = 0;
			rightParams.width = 0;
			spaceRight.setLayoutParams(rightParams);
			spaceRight.requestLayout();
			ViewGroup.LayoutParams topParams = spaceTop.getLayoutParams();
			topParams.height = height;
			topParams.width = 0;
			spaceTop.setLayoutParams(topParams);
			spaceTop.requestLayout();
			ViewGroup.LayoutParams bottomParams = spaceBottom.getLayoutParams();
			bottomParams.height = 0;
			bottomParams.width = 0;
			spaceBottom.setLayoutParams(bottomParams);
			spaceBottom.requestLayout();
		}
	}

	/**
	 * Under skip-head with a tail start set, panels appear once the position is within 5000 of
	 * the tail start and are not already up. The position is forwarded either way.
	 */
	void onPositionUpdate(int position) {
		// Example: with a tail start of 600000 and a position of 595500, the difference is 4500,
		// which is at most 5000, so the panels show. Positions past the tail give negative
		// differences and also qualify.
		if (PlayerSettings.isSkipHead() && PlayData.hasTailStart()
				&& PlayData.getTailStartPosition() - position <= 5000
				&& !isPanelActive()) {
			controlPanel.showPanels();
		}
		controlPanel.setPosition(position);
	}

	// Fits the video into the container at the given scale (-1 hides it) and sizes the spacers around it
	void applyScale(int width, int height, RelativeLayout container, int videoWidth, int videoHeight, int scale) {
		if (container != null) {
			mVideoContainer = container;
			// If any size is zero, layout and mScalePercent stay untouched and the division below
			// is never reached, but the container is still remembered. onSurfaceCreated relies on
			// this by sending zero sizes.
			if (width != 0 && height != 0 && videoWidth != 0 && videoHeight != 0) {
				mScalePercent = scale;
				container.setVisibility(View.VISIBLE);
				mVideoContainer.setVisibility(View.VISIBLE);
				int displayWidth;
				int displayHeight;
				// Example at scale 100: a 1280x720 view and a 640x480 video give a fitted height
				// of 1280*480/640=960, which is more than 720. Width then becomes 720*640/480=960,
				// giving a 960x720 box with margins of 160 and 0.
				if (scale != -1) {
					if (scale == 50) {
						displayWidth = width / 2;
						displayHeight = height / 2;
					} else if (scale == 75) {
						displayWidth = width * 3 / 4;
						displayHeight = height * 3 / 4;
					} else {
						displayHeight = height;
						displayWidth = width;
					}
					int fittedHeight = displayWidth * videoHeight / videoWidth;
					if (fittedHeight > displayHeight) {
						displayWidth = displayHeight * videoWidth / videoHeight;
					} else {
						displayHeight = fittedHeight;
					}
				} else {
					// Scale -1 leaves a zero-size box, so the margins become half the view's width
					// and height.
					displayHeight = 0;
					displayWidth = 0;
				}
				// Integer halves drop an odd leftover pixel, so the spacers can add up to one
				// pixel less than the view.
				int marginX = (width - displayWidth) / 2;
				int marginY = (height - displayHeight) / 2;
				RelativeLayout spaceLeft = (RelativeLayout) container.findViewById(R.id.space_left);
				RelativeLayout spaceRight = (RelativeLayout) container.findViewById(R.id.space_right);
				RelativeLayout spaceTop = (RelativeLayout) container.findViewById(R.id.space_top);
				RelativeLayout spaceBottom = (RelativeLayout) container.findViewById(R.id.space_bottom);
				spaceLeft.setVisibility(View.VISIBLE);
				spaceRight.setVisibility(View.VISIBLE);
				spaceTop.setVisibility(View.VISIBLE);
				spaceBottom.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams leftParams = spaceLeft.getLayoutParams();
				leftParams.height = height;
				leftParams.width = marginX;
				spaceLeft.setLayoutParams(leftParams);
				spaceLeft.requestLayout();
				ViewGroup.LayoutParams rightParams = spaceRight.getLayoutParams();
				rightParams.height = height;
				rightParams.width = marginX;
				spaceRight.setLayoutParams(rightParams);
				spaceRight.requestLayout();
				ViewGroup.LayoutParams topParams = spaceTop.getLayoutParams();
				topParams.height = marginY;
				topParams.width = width;
				spaceTop.setLayoutParams(topParams);
				spaceTop.requestLayout();
				ViewGroup.LayoutParams bottomParams = spaceBottom.getLayoutParams();
				bottomParams.height = marginY;
				bottomParams.width = width;
				spaceBottom.setLayoutParams(bottomParams);
				spaceBottom.requestLayout();
				// The surface buffer gets the video's own resolution; the spacers alone decide the
				// size on screen.
				VideoView view = (VideoView) container.findViewById(R.id.videoview);
				if (view != null) {
					view.setFixedSize(videoWidth, videoHeight);
				}
			}
		}
	}

	/**
	 * Handles message 250. It hides the loading layer; the first time the logo is up, it also
	 * passes the target duration to the panel before hiding the logo. Under skip-head, the
	 * controls show when the player sits exactly on the head end, and the retry layer is cleared
	 * last.
	 */
	void onLoadingIdle() {
		if (loadingLayer != null && loadingLayer.getVisibility() == View.VISIBLE) {
			loadingLayer.setVisibility(View.GONE);
		}
		if (logoLayer != null && logoLayer.getVisibility() == View.VISIBLE) {
			controlPanel.setDuration(PlayData.getTargetDuration());
			logoLayer.setVisibility(View.GONE);
		}
		if (PlayerSettings.isSkipHead() && PlayData.hasHeadEnd()
				&& PlayData.getHeadEndPosition() == mediaPlayer.getCurrentPosition()
				&& !isPanelActive()) {
			showControls();
		}
		if (retryLayer != null && retryLayer.getVisibility() == View.VISIBLE) {
			retryLayer.setVisibility(View.GONE);
		}
	}

	void showLoading() {
		if (loadingLayer != null) {
			loadingLayer.setVisibility(View.VISIBLE);
		}
	}

	void resumePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.resume();
		}
	}

	void pausePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Handles message 207. It only seeks forward to the head end while playback is still before
	 * it, never backwards.
	 */
	void seekToResumePosition() {
		if (PlayerSettings.isSkipHead() && PlayData.hasHeadEnd()) {
			int position = PlayData.getHeadEndPosition();
			if (isValidPosition(position) && mediaPlayer.getCurrentPosition() < position) {
				mediaPlayer.seekTo(position);
			}
		}
	}

	/**
	 * Uses request code 1, and onActivityResult exits the player for any result.
	 */
	void openLogin() {
		startActivityForResult(new Intent(this, LoginNRegisterActivity.class), 1);
	}

	/**
	 * The shared text is the play tag in brackets followed by the alternate URL. Request code 2
	 * means returning from the chooser also ends playback through onActivityResult. Failures are
	 * only logged.
	 */
	void shareVideo() {
		try {
			String text = "[" + PlayData.getPlayTag() + "]"
					+ PlayData.getAlternateUrl();
			Intent shareintent = new Intent(Intent.ACTION_SEND);
			shareintent.putExtra(Intent.EXTRA_TEXT, text);
			shareintent.setType("text/plain");
			shareintent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			startActivityForResult(Intent.createChooser(shareintent, ""), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void releasePanel() {
		if (controlPanel != null) {
			controlPanel.releaseControllers();
		}
	}

	void clearHandler() {
		mHandler = null;
	}

	/**
	 * Any returning activity closes the player, whatever its request or result code, and
	 * exceptions from exitPlayer are dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			exitPlayer();
		} catch (Exception e) {

		}
	}

	/**
	 * Starts Interrupt with the reason under "style", the same key onCreate reads from its own
	 * intent, and finishes. mFinishing keeps onPause from calling exitPlayer, so mHandler is left
	 * set.
	 */
	void exitWithReason(String reason) {
		this.mFinishing = true;
		Intent intent = new Intent(this, Interrupt.class);
		Bundle bundle = new Bundle();
		bundle.putString("style", reason);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			((ImageView)logoLayer.findViewById(R.id.bg)).setImageResource(R.drawable.loading_bg);
		} else {
			((ImageView)logoLayer.findViewById(R.id.bg)).setImageResource(R.drawable.loading_bg2);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on and hides the status bar for the whole session.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.player2);

		// Settings load before PlaybackControls is built, because its constructor branches on
		// PlayerSettings.quality.
		PlayerSettings.loadPreferences(this);
		PlaybackStats.clearFinished();
		PlaybackHelper.init();
		// onSaveInstanceState always stores be_killed=true, so recreation from saved state closes
		// the player instead of restarting playback.
		boolean bKilled = savedInstanceState != null && savedInstanceState.getBoolean("be_killed", false);
		if (bKilled) {
			exitPlayer();
		} else {
			// Streaming without a network connection leaves at once with reason "retry"; local
			// playback needs no network.
			if (!PlayData.isLocalPlayback()
					&& !PlayApplication.isNetworkConnected(this)) {
				exitWithReason("retry");
			} else {
				mediaPlayer = MediaPlayerWrapper.getInstance();

				playerView = (FrameLayout) findViewById(R.id.player_view);
				popupLayer = (RelativeLayout) findViewById(R.id.layer_popupwindows);
				logoLayer = (RelativeLayout) findViewById(R.id.layout_logo);
				retryLayer = (RelativeLayout) findViewById(R.id.layout_retry);
				loadingLayer = (RelativeLayout) findViewById(R.id.layer_loading);
				titleView = (TextView) findViewById(R.id.videotitle);
				primaryContainer = (RelativeLayout) findViewById(R.id.surface_container1);
				secondaryContainer = (RelativeLayout) findViewById(R.id.surface_container2);
				primaryVideoView = (VideoView) primaryContainer
						.findViewById(R.id.videoview);

				if (primaryVideoView != null) {
					primaryVideoView.setVisibility(View.VISIBLE);
					primaryHolder = primaryVideoView.getHolder();
				}
				secondaryVideoView = (VideoView) secondaryContainer
						.findViewById(R.id.videoview);

				if (secondaryVideoView != null) {
					secondaryVideoView.setVisibility(View.VISIBLE);
					secondaryHolder = secondaryVideoView.getHolder();
				}

				// style=retry in the launching intent makes the retry layer visible from the
				// start, and onLoadingIdle hides it again.
				if (null != getIntent().getExtras()) {
					Bundle bundle = getIntent().getExtras();
					if ("retry".equals(bundle.getString("style"))) {
						retryLayer.setVisibility(View.VISIBLE);
					}
				}

				this.titleView.setText(PlayData.getPlayTag());

				mScalePercent = PlayerSettings.getVideoSize(this);

				// Each of the three views gets its own listener; the logo's listener does nothing.
				this.logoLayer.setOnClickListener(new ContainerClickListener(
						this));

				if (null != primaryContainer)
					primaryContainer
							.setOnClickListener(new ControllerToggleListener(
									this));
				if (null != secondaryContainer)
					secondaryContainer
							.setOnClickListener(new LoggingToggleListener(this));

				// The constructor replaces the static listener list, so addListener must come
				// after this line.
				this.controlPanel = new PlaybackControls(this, mHandler, this,
						popupLayer);

				PlaybackControls.addListener(new SeekBarChangeHandler(this));
				// Broadcasts the pause command that music players listening on
				// com.android.music.musicservicecommand act on.
				sendBroadcast(new Intent("com.android.music.musicservicecommand")
						.putExtra("command", "pause"));

				// A positive position from the intent wins. Otherwise the stored resume position
				// is used, but only under skip-head with a head end set, when positive and nothing
				// is stored yet.
				int position = this.getIntent().getIntExtra(
						"change_language_position", 0);
				// Example: the intent gives 0, skip-head is on, the head end is 90000 and the
				// stored start is 0, so the start position becomes 90000.
				if (isValidPosition(position)) {
					PlayData.setStartPosition(position);
				} else if (PlayerSettings.isSkipHead() && PlayData.hasHeadEnd()
						&& isValidPosition(PlayData.getHeadEndPosition())
						&& PlayData.getStartPosition() == 0) {
					PlayData.setStartPosition(PlayData.getHeadEndPosition());
				}

				mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
				mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
				mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));

				mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangeListener(this));

				mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));

				mediaPlayer.setOnErrorListener(new MediaErrorListener(this));

				mediaPlayer.setPlaybackProgressListener(new PlaybackProgressListener(this));
				mediaPlayer.setTimeoutCallback(new TimeoutListener(this));
				mediaPlayer.setVisibilityCallback(new VisibilityListener(this));
				mediaPlayer.setSurfaceCallback(new SurfaceListener(this));
				mediaPlayer.setDurationCallback(new DurationListener(this));

				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			}
		}
	}

	/**
	 * A volume-up hold past 20 repeats, then a volume-down hold past 20, then menu, opens the
	 * playlist text as a video URI in another activity and finishes. Any other key resets the
	 * sequence.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean flag = false;
		try {
			keyEvent.startTracking();
			int repeatCount = keyEvent.getRepeatCount();
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (repeatCount > 20) {
					this.mVolumeKeyState = 1;
				}
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (repeatCount > 20 && this.mVolumeKeyState == 1) {
					this.mVolumeKeyState = 2;
				}
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				// Sequence complete. A menu press always resets the state afterwards, whether or
				// not the sequence was complete.
				if (this.mVolumeKeyState == 2) {
					try {
						PlayerSettings.showControls = true;
						Uri uri = Uri.parse(PlayData.buildPlaylistText());
						Intent intentPic = new Intent();
						intentPic.setAction(Intent.ACTION_VIEW);
						intentPic.putExtra("Caller", "OTHER");
						intentPic.setDataAndType(uri, "video/*");
						this.startActivityForResult(intentPic, 0);
						finish();
					} catch (Exception e) {
					}
				}
				this.mVolumeKeyState = 0;
			} else {
				this.mVolumeKeyState = 0;
			}
			// Returning true consumes the key. Back returns false after exitPlayer, volume keys
			// return false while the logo layer is visible so the system still handles them, and
			// every other key is consumed.
			switch (keyCode) {
			default:
				flag = true;
				break;
			case KeyEvent.KEYCODE_MENU:
				flag = true;
				break;
			case KeyEvent.KEYCODE_BACK:
				exitPlayer();
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (this.logoLayer == null
						|| this.logoLayer.getVisibility() != View.VISIBLE) {
					if (this.controlPanel != null) {
						this.controlPanel.increaseVolume();
					}
					showControls();
					flag = true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (this.logoLayer == null
						|| this.logoLayer.getVisibility() != View.VISIBLE) {
					if (this.controlPanel != null) {
						this.controlPanel.decreaseVolume();
					}
					showControls();
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Always clears pending messages and releases the player and the panels. Leaving any other way
	 * than exitPlayer or exitWithReason also finishes the activity, so a paused player is always
	 * finished.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (this.mHandler != null) {
			this.mHandler.removeCallbacksAndMessages(null);
		}
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
		}
		if (this.controlPanel != null) {
			this.controlPanel.releaseControllers();
		}
		if (!this.mFinishing) {
			exitPlayer();
		}
		PlaybackStats.reset();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	
	/**
	 * Only strictly positive positions count, so 0, the intent extra's default, is rejected.
	 */
	static boolean isValidPosition(int position) {
		  return position > 0;
	}

	/**
	 * Resets the static buffer percent so the next session starts fresh; sBufferDone is left as it
	 * is.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.controlPanel = null;
		sLastBufferPercent = 0;
		this.logoLayer = null;
		this.loadingLayer = null;
		mHandler = null;
		mediaPlayer = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("be_killed", true);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Nulling the handler stops listeners from posting, so the pending hide task is removed first
	 * (onPause can no longer reach it). mFinishing keeps onPause from repeating this.
	 */
	final void exitPlayer() {
		PlayData.markIdle();
		if (mHandler != null) {
			mHandler.removeCallbacks(mHideControlsTask);
		}
		mHandler = null;
		mFinishing = true;
		finish();
	}

	/**
	 * False while the panel is not built. What counts as showing depends on quality, as set out in
	 * PlaybackControls.isPanelShowing.
	 */
	final boolean isPanelActive() {
		return controlPanel != null && controlPanel.isPanelShowing();
	}

	/**
	 * Quality 2 or 3 exits at once. Otherwise play mode 1 enables PlaybackStats and exits, mode 2
	 * exits, and any other mode does nothing. The auto-play test leads to exitPlayer either way.
	 */
	final void onPlaybackEnded() {
		if ((PlayerSettings.quality != 2)
				&& (PlayerSettings.quality != 3)) {
			if (PlayerSettings.getPlayMode(this) == 1) {
				PlaybackStats.enable();
				if (!PlayData.isAutoPlayEnabled()) {
					exitPlayer();
				} else {
					exitPlayer();
				}
			} else if (PlayerSettings.getPlayMode(this) == 2) {
				if (!PlayData.isAutoPlayEnabled()) {
					exitPlayer();
				} else {
					exitPlayer();
				}
			}
		} else {
			exitPlayer();
		}
	}

	/**
	 * Acts only while the panels are down. It shows them and restarts the 5000 ms hide timer,
	 * removing any pending mHideControlsTask first so only one is queued. Calling it while the
	 * panels are up does not extend the timer.
	 */
	final void showControls() {
		this.mLastTouchTime = 0L;

		if (!isPanelActive()) {
			controlPanel.showPanels();
			if (this.mHandler != null) {
				this.mHandler.removeCallbacks(this.mHideControlsTask);
				this.mHandler.postDelayed(this.mHideControlsTask, mHideDelayMs);
			}
		}
	}

	/**
	 * Draws the buffered share of the target duration: 40 percent of 300000 gives 120000. After
	 * sBufferDone is set, the first 100 is only recorded; repeated 100s then match
	 * sLastBufferPercent and are drawn.
	 */
	public final void updateBuffering(int percent) {
		if (sBufferDone && percent == 100 && sLastBufferPercent != percent) {
			sLastBufferPercent = percent;
		} else {
			int newPosition = PlayData.getTargetDuration() * percent / 100;
			controlPanel.setSecondaryProgress(newPosition);
		}
	}

	/**
	 * A drag to the very end counts as finishing: the start position becomes the full duration and
	 * onPlaybackEnded runs. Otherwise the progress value is stored and seeked to as a position.
	 */
	public final void seekToProgress(SeekBar seekBar) {
		if (seekBar.getProgress() == seekBar.getMax()) {
			PlayData.setStartPosition(PlayData.getTargetDuration());
			onPlaybackEnded();
		} else if(this.mediaPlayer != null){
			PlayData.setStartPosition(seekBar.getProgress());
			mediaPlayer.seekTo(seekBar.getProgress());
		}
	}

	/**
	 * Created at field initialisation, so it exists before any showControls call; exitPlayer
	 * removes it from mHandler.
	 */
	private Runnable mHideControlsTask = new ControllerHideTask(this);
}
