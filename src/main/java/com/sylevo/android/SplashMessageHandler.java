/*
 * Routes splash screen messages on the handler's thread: 1 copies downloadProgress into the
 * progress dialog, 800 continues to the home screen, 801 shows the update dialog with the String
 * carried in obj, and any other code is ignored. Because it overrides dispatchMessage, posted
 * Runnables and any Handler.Callback are never run.
 */
package com.sylevo.android;

import android.os.Handler;
import android.os.Message;

final class SplashMessageHandler extends Handler {

    final SplashActivity activity;

    SplashMessageHandler(SplashActivity paramSplashActivity) {
        this.activity = paramSplashActivity;
    }

    @Override
    public final void dispatchMessage(Message paramMessage) {
        switch (paramMessage.what) {
        default:
            break;
        case 1:
            // The progress value is read from the activity field when the message is handled, not
            // carried in the message.
            this.activity.progressDialog.setProgress(this.activity.downloadProgress);
            break;
        case 800:
            this.activity.proceedToHome();
            break;
        case 801:
            SplashActivity.showUpdateDialog(this.activity, (String)paramMessage.obj);
        }
    }
}
