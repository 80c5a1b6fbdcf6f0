/*
 * Handles a dialog button whose action is fixed at construction: when finishOnClose is true it
 * finishes the splash activity, and otherwise it continues to the home screen.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class SplashExitClickListener
implements DialogInterface.OnClickListener
{
    final SplashActivity activity;
    private final boolean finishOnClose;

    SplashExitClickListener(SplashActivity paramSplashActivity, boolean paramBoolean)
    {
        this.activity = paramSplashActivity;
        this.finishOnClose = paramBoolean;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        if (this.finishOnClose)
            this.activity.finish();
        else
            this.activity.proceedToHome();
    }
}
