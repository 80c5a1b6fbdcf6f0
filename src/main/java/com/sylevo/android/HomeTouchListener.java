/*
 * Splits a touch on the home view into three bands by its x position and acts only on the
 * finger-down event.
 */
package com.sylevo.android;

import android.view.MotionEvent;
import android.view.View;

import com.app.ScreenInfo;

final class HomeTouchListener implements View.OnTouchListener {
    final HomeActivity activity;

    HomeTouchListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View views, final MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // The bounds scale a 640-wide layout to the screen. On a 1280 pixel screen the middle
            // band runs from 490 to 790 and opens the video source dialog, left of 490 switches to
            // tab 0 and right of 790 to tab 1. A touch exactly on 490 or 790 matches no band.
            if (x > ScreenInfo.screenWidth * 245.0F / 640.0F
                    && x < ScreenInfo.screenWidth * 395.0F / 640.0F) {
                ((HomeActivity) HomeActivity.getCurrentActivity())
                        .showVideoSourceDialog();
            } else if (x < ScreenInfo.screenWidth * 245.0F / 640.0F) {
                ((HomeActivity) HomeActivity.getCurrentActivity())
                        .switchTab(0);
            } else if (x > ScreenInfo.screenWidth * 395.0F / 640.0F) {
                ((HomeActivity) HomeActivity.getCurrentActivity())
                        .switchTab(1);
            }
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
        default:
            break;
        }
        // Returns true for every action, so each event is consumed, including move and up events
        // that do nothing.
        return true;
    }
}
