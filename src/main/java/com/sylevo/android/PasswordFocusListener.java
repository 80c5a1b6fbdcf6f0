/*
 * On every focus change of the view it is attached to, whether gaining or losing focus, shows a
 * tip if the trimmed register password is non-empty and contains any character other than ASCII
 * letters or digits, such as "ab c1".
 */
package com.sylevo.android;

import android.view.View;

import java.util.regex.Pattern;

final class PasswordFocusListener
	implements android.view.View.OnFocusChangeListener
{
	final LoginNRegisterActivity activity;

	PasswordFocusListener(LoginNRegisterActivity loginnregisteractivity)
	{
		activity = loginnregisteractivity;
	}

	public final void onFocusChange(View view, boolean flag)
	{
		if (!activity.registerPasswordInput.getText().toString().trim().equals(""))
		{
			String s = activity.registerPasswordInput.getText().toString();
			Pattern pattern = Pattern.compile("[^0-9a-zA-Z]+");
			if (pattern.matcher(s).find())
				Sylevo.showTip("user_register_psd_error");
		}
	}
}
