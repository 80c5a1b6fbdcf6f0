/*
 * Handles the dialog button that abandons the update download. It sets downloadCancelled,
 * dismisses the dialog, moves on to the home screen, and then deletes the partly downloaded file
 * if it exists.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class SplashDeleteClickListener
implements DialogInterface.OnClickListener
{
    final SplashActivity activity;

    SplashDeleteClickListener(SplashActivity paramSplashActivity)
    {
        this.activity = paramSplashActivity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.activity.downloadCancelled = true;
        paramDialogInterface.dismiss();
        this.activity.proceedToHome();
        // The result of delete is ignored, so a failed delete leaves the file in place.
        if (this.activity.apkFile.exists())
            this.activity.apkFile.delete();
    }
}
