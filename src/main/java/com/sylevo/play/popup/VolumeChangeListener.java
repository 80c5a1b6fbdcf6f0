/*
 * Handles the volume bar. Every change sends message 208 on the owner's handler and updates the
 * sound icon, and only changes made by the user are written to the music stream.
 */
package com.sylevo.play.popup;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.sylevo.android.R;

final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    final BottomControlPopup owner;

    VolumeChangeListener(BottomControlPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        owner.handler.sendEmptyMessage(208);
        // A level of zero while not muted gets the low icon, so dragging to zero is shown
        // differently from an explicit mute. Any level above zero shows the sound-on icon and
        // clears muted.
        if (i == 0 && !owner. muted) {
            owner.soundIcon.setImageResource(R.drawable.phone_sound_low);
        } else if (i > 0) {
            owner.soundIcon.setImageResource(R.drawable.phone_sound_on);
            owner.muted = false;
        }
        // Programmatic setProgress calls from the mute and volume-step code arrive with flag
        // false, so they never write the stream a second time.
        if (flag) {
            owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {}
}
