package com.sylevo.android;

import br.com.dina.ui.widget.b;

final class SetupTableFactory
implements b
{
    final SetupActivity activity;

    private SetupTableFactory(SetupActivity paramSetupActivity)
    {
        this.activity = paramSetupActivity;
    }

    SetupTableFactory(SetupActivity paramSetupActivity, byte paramByte)
    {
        this(paramSetupActivity);
    }
}
