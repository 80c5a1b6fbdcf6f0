/*
 * Sets register step 1 and redraws the tabs, which is the same step BackListener falls back to
 * from step 2.
 */
package com.sylevo.android;

import android.view.View;

final class RegisterTabListener
	implements android.view.View.OnClickListener
{

	final LoginNRegisterActivity activity;

	RegisterTabListener(LoginNRegisterActivity loginnregisteractivity)
	{
		activity = loginnregisteractivity;
	}

	public final void onClick(View view)
	{
		activity.registerStep = 1;
		activity.renderTabsUI(activity.registerStep);
	}
}
