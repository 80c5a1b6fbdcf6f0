/*
 * Forwards a click on the logout button to SetupFragment.logout, which clears the stored
 * credentials and refreshes the fragment's views.
 */
package com.sylevo.android;

import android.view.View;

final class SetupLogoutClickListener
implements View.OnClickListener
{
    final SetupFragment fragment;

    SetupLogoutClickListener(SetupFragment paramSetupFragment)
    {
        this.fragment = paramSetupFragment;
    }

    @Override
    public final void onClick(View paramView)
    {
        SetupFragment.logout(this.fragment);
    }
}
