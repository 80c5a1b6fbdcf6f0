/*
 * On a dialog button press, dismisses the dialog first and then finishes the home activity, so the
 * dialog is closed before its activity ends.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    ExitConfirmListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        dialog.dismiss();
        activity.finish();
    }
}
