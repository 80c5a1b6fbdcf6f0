/*
 * Passes each checked-state change of its button to Sylevo.setNowLanUpload, boxed with
 * Boolean.valueOf, so the setting follows the switch both on and off.
 */
package com.sylevo.android;

import android.widget.CompoundButton;

final class SetupUploadCheckListener
implements CompoundButton.OnCheckedChangeListener
{
    final SetupActivity activity;

    SetupUploadCheckListener(SetupActivity paramSetupActivity)
    {
        this.activity = paramSetupActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        Sylevo.setNowLanUpload(Boolean.valueOf(paramBoolean));
    }
}
