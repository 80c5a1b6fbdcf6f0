/*
 * Starts the upgrade when the user confirms the update dialog by passing
 * SplashActivity.startUpgrade the forced flag and update JSON captured at construction. The dialog
 * and button index are ignored, so the same action runs for any button this listener is attached
 * to.
 */
package com.sylevo.android;

import android.content.DialogInterface;

import org.json.JSONObject;

final class SplashUpdateClickListener
implements DialogInterface.OnClickListener
{
    final SplashActivity activity;
    private final boolean forced;
    private final JSONObject updateInfo;

    SplashUpdateClickListener(SplashActivity paramSplashActivity, boolean paramBoolean, JSONObject paramJSONObject)
    {
        this.activity = paramSplashActivity;
        this.forced = paramBoolean;
        this.updateInfo = paramJSONObject;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        SplashActivity.startUpgrade(this.activity, this.forced, this.updateInfo);
    }
}
