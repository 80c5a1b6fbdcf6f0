/*
 * Resets registerStep to 0 and has renderTabsUI redraw the tabs for that step.
 */
package com.sylevo.android;

import android.view.View;

final class LoginTabListener
	implements android.view.View.OnClickListener
{
	final LoginNRegisterActivity activity;

	LoginTabListener(LoginNRegisterActivity loginnregisteractivity)
	{
		activity = loginnregisteractivity;
	}

	public final void onClick(View view)
	{
		activity.registerStep = 0;
		activity.renderTabsUI(activity.registerStep);
	}
}
