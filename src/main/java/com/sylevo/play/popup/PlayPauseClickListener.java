/*
 * Click handler for the play button that calls the owner's pause or play according to its playing
 * flag, and those methods flip the flag.
 */
package com.sylevo.play.popup;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
    final BottomControlPopup owner;

    PlayPauseClickListener(BottomControlPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.playing) {
            owner.pause();
        } else {
            owner.play();
        }
    }
}
