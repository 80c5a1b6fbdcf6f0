/*
 * Handles back on the login/register screen: from register step 2 it returns to step 1; from any
 * other step it closes the activity.
 */
package com.sylevo.android;

import android.view.View;

final class BackListener
	implements android.view.View.OnClickListener
{
	final LoginNRegisterActivity activity;

	BackListener(LoginNRegisterActivity loginnregisteractivity)
	{
		activity = loginnregisteractivity;
	}

	public final void onClick(View view)
	{
		if (activity.registerStep == 2)
		{
			activity.registerStep = 1;
			activity.renderTabsUI(activity.registerStep);
		} else
		{
			
			// Before closing, sets HomeActivity's refresh flag if that activity's current tab is
			// 1.
			if (((HomeActivity)HomeActivity.getCurrentActivity()).currentTab == 1)
			{
				HomeActivity.needsRefresh = true;
			}
			activity.finish();
		}
	}
}
