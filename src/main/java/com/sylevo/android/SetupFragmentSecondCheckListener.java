package com.sylevo.android;

import android.widget.CompoundButton;

final class SetupFragmentSecondCheckListener
implements CompoundButton.OnCheckedChangeListener
{
    final SetupFragment fragment;

    SetupFragmentSecondCheckListener(SetupFragment paramSetupFragment)
    {
        this.fragment = paramSetupFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        Sylevo.setNowLanUpload(Boolean.valueOf(paramBoolean));
    }
}
