package com.sylevo.android;

import br.com.dina.ui.widget.b;

final class SetupFragmentTableFactory
implements b
{
    final SetupFragment fragment;

    private SetupFragmentTableFactory(SetupFragment paramSetupFragment)
    {
        this.fragment = paramSetupFragment;
    }

    SetupFragmentTableFactory(SetupFragment paramSetupFragment, byte paramByte)
    {
        this(paramSetupFragment);
    }
}
