/*
 * Passes each checked-state change of its button to Sylevo.setNowLanDownload, boxed with
 * Boolean.valueOf, so the setting follows the switch both on and off.
 */
package com.sylevo.android;

import android.widget.CompoundButton;

final class SetupWatchCheckListener
implements CompoundButton.OnCheckedChangeListener
{
    final SetupActivity activity;

    SetupWatchCheckListener(SetupActivity paramSetupActivity)
    {
        this.activity = paramSetupActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        Sylevo.setNowLanDownload(Boolean.valueOf(paramBoolean));
    }
}
