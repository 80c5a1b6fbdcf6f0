/*
 * Forwards progress bar events to every SeekBarCallback in PlaybackControls.sListeners and keeps
 * the current-time label matched to the bar. While a drag is in progress, it installs a
 * SeekBarTouchListener that shares the window params this listener was built with, and the touch
 * listener is removed when the drag ends.
 */
package com.sylevo.play.popup;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.sylevo.android.R;
import com.sylevo.play.PlaybackControls;
import com.sylevo.play.SeekBarCallback;
import com.sylevo.play.tools.PlayApplication;

import java.util.Iterator;

final class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    final BottomControlPopup owner;
    private final WindowManager.LayoutParams params;

    ProgressChangeListener(BottomControlPopup owner, WindowManager.LayoutParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        for (Object observer : owner.observers) {
            BottomControlPopup current = owner;
        }
        // Each registered callback gets the bar and the fromUser flag, but not the progress value.
        for (Iterator iterator1 = PlaybackControls.sListeners.iterator(); iterator1.hasNext(); ((SeekBarCallback)iterator1.next()).onProgressChanged(seekbar, flag));
        // The label is formatted from the bar's own progress, so it also follows calls to
        // setCurrentProgress.
        owner.currentTimeView.setText(PlayApplication.formatDuration(seekbar.getProgress()));
        // A user-made change switches the button to the pause icon and sets playing to true, so
        // the next click pauses.
        if (flag) {
            owner.playButton.setBackgroundResource(R.drawable.phone_pause);
            owner.playing = true;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
        // The touch listener only lives between start and stop tracking, so params.x changes only
        // during a drag.
        owner.progressBar.setOnTouchListener(new SeekBarTouchListener(this, params));
        for (Iterator iterator = PlaybackControls.sListeners.iterator(); iterator.hasNext(); ((SeekBarCallback)iterator.next()).onStartTrackingTouch());
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        // Removing the listener here stops position tracking once the finger is lifted.
        owner.progressBar.setOnTouchListener(null);
        for (Iterator iterator = PlaybackControls.sListeners.iterator(); iterator.hasNext(); ((SeekBarCallback)iterator.next()).onStopTrackingTouch(seekbar));
    }
}
