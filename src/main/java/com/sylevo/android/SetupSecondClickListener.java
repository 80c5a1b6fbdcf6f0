package com.sylevo.android;

import android.view.View;

final class SetupSecondClickListener
implements View.OnClickListener
{
    final SetupActivity activity;

    SetupSecondClickListener(SetupActivity paramSetupActivity)
    {
        this.activity = paramSetupActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        SetupActivity.logout(this.activity);
    }
}
