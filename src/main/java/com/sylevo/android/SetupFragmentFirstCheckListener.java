package com.sylevo.android;

import android.widget.CompoundButton;

final class SetupFragmentFirstCheckListener
implements CompoundButton.OnCheckedChangeListener
{
    final SetupFragment fragment;

    SetupFragmentFirstCheckListener(SetupFragment paramSetupFragment)
    {
        this.fragment = paramSetupFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        Sylevo.setNowLanDownload(Boolean.valueOf(paramBoolean));
    }
}
