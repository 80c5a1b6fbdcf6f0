/*
 * Key listener for a dialog that returns false for every key, so no key is consumed and the
 * dialog's default key handling still applies.
 */
package com.sylevo.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final HomeActivity activity;

    DialogKeyListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode,
            final KeyEvent event) {
        return false;
    }
}
