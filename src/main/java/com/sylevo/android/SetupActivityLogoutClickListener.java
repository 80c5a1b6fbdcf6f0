/*
 * Sends a click on its view to SetupActivity.logout, passing the SetupActivity given at
 * construction, so logout runs against that instance.
 */
package com.sylevo.android;

import android.view.View;

final class SetupActivityLogoutClickListener
implements View.OnClickListener
{
    final SetupActivity activity;

    SetupActivityLogoutClickListener(SetupActivity paramSetupActivity)
    {
        this.activity = paramSetupActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        SetupActivity.logout(this.activity);
    }
}
