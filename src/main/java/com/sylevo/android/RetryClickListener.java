/*
 * Positive button of the load-error dialog. It calls reload, which dismisses confirmDialog and
 * requests the list again unless a request is already running.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class RetryClickListener
        implements DialogInterface.OnClickListener {
    final UploadFragment fragment;

    RetryClickListener(UploadFragment uploadFragment) {
        super();
        this.fragment = uploadFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.fragment.reload();
    }
}
