/*
 * Touch listener for the bottom control layout. Each touch sends message 208 on the owner's
 * handler, and returning false lets the touch carry on to the controls.
 */
package com.sylevo.play.popup;

import android.view.MotionEvent;
import android.view.View;

final class BottomTouchListener implements View.OnTouchListener {
    final BottomControlPopup owner;

    BottomTouchListener(BottomControlPopup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionevent) {
        owner.handler.sendEmptyMessage(208);
        return false;
    }
}
