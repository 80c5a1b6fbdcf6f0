/*
 * Moves the splash activity on to the home screen for every message, whatever its code, because
 * dispatchMessage never looks at the message.
 */
package com.sylevo.android;

import android.os.Handler;
import android.os.Message;

final class SplashTimerHandler extends Handler {

    final SplashActivity activity;

    SplashTimerHandler(SplashActivity paramSplashActivity) {
        this.activity = paramSplashActivity;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        this.activity.proceedToHome();
    }
}
