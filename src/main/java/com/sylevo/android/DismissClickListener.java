/*
 * Negative button of the load-error dialog that UploadFragmentHandler builds. It dismisses the
 * fragment's confirmDialog and starts no retry.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class DismissClickListener
        implements DialogInterface.OnClickListener {
    final UploadFragment fragment;

    DismissClickListener(UploadFragment uploadFragment) {
        super();
        this.fragment = uploadFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.fragment.confirmDialog.dismiss();
    }
}
