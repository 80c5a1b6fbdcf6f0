/*
 * During a progress bar drag, writes the finger's x position minus 5 into the shared window params
 * on each touch. It also stores the bottom layout's on-screen position in the owner's
 * screenLocation. It returns false, so the seek bar still handles the drag.
 */
package com.sylevo.play.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

final class SeekBarTouchListener implements View.OnTouchListener {
    final ProgressChangeListener owner;
    private final WindowManager.LayoutParams params;

    SeekBarTouchListener(ProgressChangeListener owner, WindowManager.LayoutParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionevent) {
        params.x = (int)motionevent.getX() - 5;
        // A new two-element array is made on each touch; getLocationOnScreen fills it with the
        // layout's x and y.
        owner.owner.screenLocation = new int[2];
        owner.owner.bottomPlayLayout.getLocationOnScreen(owner.owner.screenLocation);
        return false;
    }
}
