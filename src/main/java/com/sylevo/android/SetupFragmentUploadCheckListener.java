/*
 * Passes each checked-state change of its button to Sylevo.setNowLanUpload, boxed with
 * Boolean.valueOf, so the setting follows the switch both on and off.
 */
package com.sylevo.android;

import android.widget.CompoundButton;

final class SetupFragmentUploadCheckListener
implements CompoundButton.OnCheckedChangeListener
{
    final SetupFragment fragment;

    SetupFragmentUploadCheckListener(SetupFragment paramSetupFragment)
    {
        this.fragment = paramSetupFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        Sylevo.setNowLanUpload(Boolean.valueOf(paramBoolean));
    }
}
