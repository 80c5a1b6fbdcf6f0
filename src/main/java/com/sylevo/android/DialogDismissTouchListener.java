/*
 * Dismisses the dialog passed in at construction when any view it is set on is clicked, rather
 * than a dialog supplied by the click.
 */
package com.sylevo.android;

import android.app.Dialog;
import android.view.View;

final class DialogDismissTouchListener implements View.OnClickListener {
    final HomeActivity activity;
    private final Dialog dialog;

    DialogDismissTouchListener(final HomeActivity activity,
            final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
