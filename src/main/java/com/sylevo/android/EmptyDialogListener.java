/*
 * Dialog button listener that does nothing on click; an AlertDialog still dismisses itself after
 * its button listener returns.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    EmptyDialogListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {

    }
}
