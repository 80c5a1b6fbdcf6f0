/*
 * Toggles muting of the music stream from the sound icon. Muting saves the current level and sets
 * the stream to zero; the next click restores that level.
 */
package com.sylevo.play.popup;

import android.media.AudioManager;
import android.view.View;

import com.sylevo.android.R;

final class MuteClickListener implements View.OnClickListener {
    final BottomControlPopup owner;

    MuteClickListener(BottomControlPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!owner.muted) {
            owner.muted = true;
            owner.savedVolume = owner.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            owner.soundIcon.setImageResource(R.drawable.phone_sound_mute);
            // savedVolume is read before this line zeroes the stream, so it holds the level from
            // before muting.
            owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
            owner.volumeBar.setProgress(0);
        } else {
            owner.muted = false;
            owner.soundIcon.setImageResource(R.drawable.phone_sound_on);
            // If no level was saved (-1), the stream is set to a third of its maximum, rounded
            // down by integer division: a maximum of 15 gives 5.
            if (owner.savedVolume >= 0) {
                owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,owner.savedVolume, 0);
                owner.volumeBar.setProgress(owner.savedVolume);
                owner.savedVolume = -1;
            } else {
                owner.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        owner.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3, 0);
                owner.volumeBar.setProgress(6);
            }
        }
    }
}
