/*
 * Builds the bottom control bar of the player overlay, with a progress bar, play/pause button,
 * time labels, volume bar and sound icon. The first show attaches the bar to a parent
 * RelativeLayout; after that it only switches visibility. Play and pause go out as empty messages
 * 200 and 201 on the first handler. Small listener classes read and write this class's
 * package-visible fields. The playing, muted and savedVolume fields are shared with those
 * listeners and are kept in step with the system music stream volume.
 */
package com.sylevo.play.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylevo.android.R;
import com.sylevo.play.PlayData;
import com.sylevo.play.tools.PlayApplication;

import java.util.ArrayList;
import java.util.List;

public final class BottomControlPopup {
    Handler handler;
    private Context context;
    private ArrayList items;
    /**
     * Starts true, so the first show draws the pause icon and the first button click pauses.
     */
    boolean playing = true;
    private Handler callbackHandler;
    SeekBar progressBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    int[] screenLocation;
    RelativeLayout bottomPlayLayout;
    private RelativeLayout playerLayout;
    SeekBar volumeBar;
    ImageView soundIcon;
    /**
     * A value of -1 means no level is saved. MuteClickListener stores the stream level here when
     * muting and resets it to -1 when restoring.
     */
    int savedVolume = -1;
    boolean muted = false;
    ImageButton playButton;
    private LinearLayout controlLayout;
    private View rootView;
    private WindowManager windowManager;
    /**
     * Cleared after the first show adds rootView to the parent, so later shows do not add the view
     * a second time.
     */
    boolean needsAttach = true;
    AudioManager audioManager;
    private View parentView;
    private LayoutInflater inflater;
    List observers;

    public BottomControlPopup(Context ctx, Handler handler, Handler handler1) {
        context = ctx;
        this.handler = handler;
        callbackHandler = handler1;
        // These string literals are the values of Context.WINDOW_SERVICE, AUDIO_SERVICE and
        // LAYOUT_INFLATER_SERVICE.
        windowManager = (WindowManager) context.getSystemService("window");
        audioManager = (AudioManager) context.getSystemService("audio");
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        rootView = inflater.inflate(R.layout.player_phone_popup_bottom, null);
        items = PlayData.getPendingList();

        final View rootView = this.rootView;
        playerLayout = (RelativeLayout) rootView.findViewById(R.id.player_layout);
        controlLayout = (LinearLayout) rootView.findViewById(R.id.layout);
        progressBar = (SeekBar) rootView.findViewById(R.id.seekBar_progress);
        playButton = (ImageButton) rootView.findViewById(R.id.play);
        currentTimeView = (TextView) rootView.findViewById(R.id.current_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.totle_time);
        volumeBar = (SeekBar) rootView.findViewById(R.id.seekBar_sound);
        playButton.setOnClickListener(new PlayPauseClickListener(this));

        bottomPlayLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_play);
        soundIcon = (ImageView) rootView.findViewById(R.id.sound);
        soundIcon.setOnClickListener(new MuteClickListener(this));
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));

        // These params are passed through the progress listener to SeekBarTouchListener, which
        // writes the finger's x position into them while the progress bar is dragged.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        progressBar.setOnSeekBarChangeListener(new ProgressChangeListener(this, params));

        observers = new ArrayList<>();
    }

    public final void setCurrentProgress(int progress) {
        // A progress of zero or below is ignored, so a zero update never moves the bar back to the
        // start.
        if (progressBar != null && currentTimeView != null && progress > 0) {
            progressBar.setProgress(progress);
        }
    }

    public final void setSecondaryProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    public final boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public final void show(View root) {
        parentView = root;
        if (rootView != null) {
            if (needsAttach) {
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rootView.setLayoutParams(layoutParam);
                ((RelativeLayout) root).addView(rootView);
                needsAttach = false;
            }
            rootView.setVisibility(View.VISIBLE);
            // The bar is reloaded from the music stream on every show, because the volume may have
            // changed while the bar was hidden.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeBar.setMax(maxVolume);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeBar.setProgress(currentVolume);
            // A stream at zero is shown as muted with the mute icon. Any other level only clears
            // the flag.
            if (currentVolume == 0) {
                muted = true;
                soundIcon.setImageResource(R.drawable.phone_sound_mute);
            } else {
                muted = false;
            }
            if (!playing) {
                playButton.setBackgroundResource(R.drawable.phone_play);
            } else {
                playButton.setBackgroundResource(R.drawable.phone_pause);
            }
            controlLayout.setOnTouchListener(new BottomTouchListener(this));
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT && !muted) {
                muted = false;
            }

            // If either screen dimension is 320 px or less, both bars get 8 px side padding.
            if ((context.getResources().getDisplayMetrics().widthPixels <= 320 ||
                 context.getResources().getDisplayMetrics().heightPixels <= 320)) {
                volumeBar.setPadding(8, 0, 8, 0);
                progressBar.setPadding(8, 0, 8, 0);
            }
        }
    }

    public final boolean hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        return true;
    }

    public final void pause() {
        playButton.setBackgroundResource(R.drawable.phone_play);
        handler.sendEmptyMessage(201);
        playing = false;
    }

    public final void play() {
        playButton.setBackgroundResource(R.drawable.phone_pause);
        handler.sendEmptyMessage(200);
        playing = true;
    }

    /**
     * When not muted, steps the stream down by one and syncs the bar. When muted with a saved
     * level, sets the stream to that level minus one, clamped at zero: saved 5 gives 4, saved 0
     * gives 0. muted and savedVolume are left unchanged. When muted with nothing saved, it does
     * nothing.
     */
    public final void decreaseVolume() {
        if (!muted) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, 0);
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        } else if (savedVolume >= 0) {
            int i = savedVolume - 1;
            if (i < 0) {
                i = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * Mirrors decreaseVolume: when muted with saved level 5, the stream is set to 6. When muted
     * with savedVolume at -1, it does nothing.
     */
    public final void increaseVolume() {
        if (!muted) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, 0);
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        } else if (savedVolume >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume + 1, 0);
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * Sets the progress bar's maximum, so values given to setCurrentProgress must be in the same
     * unit as duration.
     */
    public final void setDuration(int duration) {
        progressBar.setMax(duration);
        totalTimeView.setText(PlayApplication.formatDuration(duration));
    }
}
