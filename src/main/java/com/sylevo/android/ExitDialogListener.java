package com.sylevo.android;

import android.content.DialogInterface;

final class ExitDialogListener
	implements android.content.DialogInterface.OnClickListener
{
	final LoginNRegisterActivity activity;

	ExitDialogListener(LoginNRegisterActivity loginnregisteractivity)
	{
		activity = loginnregisteractivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// Finishes only when isLoggedIn is set. Otherwise the click does nothing here.
		if (Sylevo.isLoggedIn)
			activity.finish();
	}
}
