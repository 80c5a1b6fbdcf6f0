/*
 * Negative button of the login-failure dialog that UploadFragmentHandler builds. It dismisses the
 * fragment's confirmDialog and does nothing else.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class CancelClickListener
        implements DialogInterface.OnClickListener {
    final UploadFragment fragment;

    CancelClickListener(UploadFragment uploadFragment) {
        super();
        this.fragment = uploadFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.fragment.confirmDialog.dismiss();
    }
}
