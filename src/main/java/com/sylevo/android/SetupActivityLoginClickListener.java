/*
 * Sends a click on its view to SetupActivity.startLogin, passing the SetupActivity it was built
 * with, so login starts for that instance.
 */
package com.sylevo.android;

import android.view.View;

final class SetupActivityLoginClickListener
implements View.OnClickListener
{
    final SetupActivity activity;

    SetupActivityLoginClickListener(SetupActivity paramSetupActivity)
    {
        this.activity = paramSetupActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        SetupActivity.startLogin(this.activity);
    }
}
