/*
 * Forwards a click on the login button to SetupFragment.startLogin for the fragment given at
 * construction.
 */
package com.sylevo.android;

import android.view.View;

final class SetupLoginClickListener
implements View.OnClickListener
{
    final SetupFragment fragment;

    SetupLoginClickListener(SetupFragment paramSetupFragment)
    {
        this.fragment = paramSetupFragment;
    }

    @Override
    public final void onClick(View paramView)
    {
        SetupFragment.startLogin(this.fragment);
    }
}
