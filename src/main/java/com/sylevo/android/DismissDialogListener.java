/*
 * Negative button of the mobile-network upload prompt. It dismisses the clicked dialog itself,
 * because that prompt is never stored in confirmDialog.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class DismissDialogListener
        implements DialogInterface.OnClickListener {
    final UploadFragment fragment;

    DismissDialogListener(UploadFragment uploadFragment) {
        super();
        this.fragment = uploadFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
