package com.sylevo.android;

import android.view.View;

final class SetupFirstClickListener
implements View.OnClickListener
{
    final SetupActivity activity;

    SetupFirstClickListener(SetupActivity paramSetupActivity)
    {
        this.activity = paramSetupActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        SetupActivity.startLogin(this.activity);
    }
}
