/*
 * Closes the login/register activity on click, skipping the step and refresh handling that
 * BackListener does.
 */
package com.sylevo.android;

import android.view.View;

final class CloseListener
	implements android.view.View.OnClickListener
{
	final LoginNRegisterActivity activity;

	CloseListener(LoginNRegisterActivity loginnregisteractivity)
	{
		activity = loginnregisteractivity;
	}

	public final void onClick(View view)
	{
		activity.finish();		
	}
}
