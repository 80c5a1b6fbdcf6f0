/*
 * Passes each checked-state change of its button to Sylevo.setNowLanDownload, boxed with
 * Boolean.valueOf, so the setting follows the switch both on and off.
 */
package com.sylevo.android;

import android.widget.CompoundButton;

final class SetupFragmentWatchCheckListener
implements CompoundButton.OnCheckedChangeListener
{
    final SetupFragment fragment;

    SetupFragmentWatchCheckListener(SetupFragment paramSetupFragment)
    {
        this.fragment = paramSetupFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        Sylevo.setNowLanDownload(Boolean.valueOf(paramBoolean));
    }
}
