/*
 * Positive button of the login-failure dialog. It opens LoginNRegisterActivity from the fragment's
 * host activity with no extras, unlike reload's redirect, which adds targetActivity.
 */
package com.sylevo.android;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginClickListener
        implements DialogInterface.OnClickListener {
    final UploadFragment fragment;

    LoginClickListener(UploadFragment uploadFragment) {
        super();
        this.fragment = uploadFragment;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Intent localIntent = new Intent(this.fragment.activity, LoginNRegisterActivity.class);
        this.fragment.activity.startActivity(localIntent);
    }
}
