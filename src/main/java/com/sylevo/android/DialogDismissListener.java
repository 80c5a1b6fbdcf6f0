/*
 * Dismisses the dialog whose button was pressed and does nothing else, so no state in the home
 * activity changes.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    DialogDismissListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        dialog.dismiss();
    }
}
