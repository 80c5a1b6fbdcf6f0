/*
 * Runs on the thread whose looper created this handler, so the parse happens there, not on the
 * sender's thread. msg.obj must be a String or the cast fails.
 */
package com.sylevo.android;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards what 0 to parseIndexEntries and ignores every other code.
 */
final class SylevoHandler extends Handler {
    final Sylevo sylevo;

    SylevoHandler(final Sylevo sylevo) {
        this.sylevo = sylevo;

    }

    @Override
    public final void handleMessage(final Message msg) {

        switch (msg.what) {
        case 0:
            Sylevo.parseIndexEntries((String) msg.obj);
            break;
        default:
            break;
        }
    }
}
