/*
 * Creates the home activity's shortcut when the dialog button it is set on is pressed, whichever
 * button that is.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    DialogConfirmListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        HomeActivity.createShortcut();
    }
}
