/*
 * Moves the form to register step 2 and redraws the tabs; BackListener returns from step 2 to step
 * 1.
 */
package com.sylevo.android;

import android.view.View;

final class RegisterNextListener
	implements android.view.View.OnClickListener
{
	final LoginNRegisterActivity activity;

	RegisterNextListener(LoginNRegisterActivity loginnregisteractivity)
	{
		activity = loginnregisteractivity;
	}

	public final void onClick(View view)
	{
		activity.registerStep = 2;
		activity.renderTabsUI(activity.registerStep);
	}
}
