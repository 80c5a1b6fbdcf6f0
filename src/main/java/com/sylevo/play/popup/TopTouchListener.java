/*
 * Touch listener for the top bar. Each touch sends message 208 on the owner's handler, and
 * returning false lets the touch carry on to the back button.
 */
package com.sylevo.play.popup;

import android.view.MotionEvent;
import android.view.View;

final class TopTouchListener implements View.OnTouchListener {
    final TopPopup owner;

    TopTouchListener(TopPopup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionevent) {
        owner.handler.sendEmptyMessage(208);
        return false;
    }
}
