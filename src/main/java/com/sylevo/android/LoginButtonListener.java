/*
 * Handles the login button. If the account or password field is empty, it shows a tip and focuses
 * that field. Otherwise it checks for any connected network and, if it finds one, starts a
 * LoginTask.
 */
package com.sylevo.android;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

final class LoginButtonListener
	implements android.view.View.OnClickListener
{
	final LoginNRegisterActivity activity;

	LoginButtonListener(LoginNRegisterActivity loginnregisteractivity)
	{
		activity = loginnregisteractivity;
	}

	public final void onClick(View view)
	{
		// Checks the untrimmed text; LoginTask trims both fields, so a value of only spaces passes
		// this check.
		if (activity.accountInput.getText().toString().equals(""))
		{
			Sylevo.showTip("请输入用户名");
			activity.accountInput.requestFocus();
			return;
		}
		if (activity.passwordInput.getText().toString().equals(""))
		{
			Sylevo.showTip("请输入密码");
			activity.passwordInput.requestFocus();
			return;
		}
		ConnectivityManager connectivitymanager = (ConnectivityManager)activity.getSystemService("connectivity");
		boolean flag = false;
		if (connectivitymanager == null)
		{
			flag = false;
		} else
		{
			// Scans every network, not only the active one; a null manager or a null array counts
			// as offline.
			NetworkInfo anetworkinfo[] = connectivitymanager.getAllNetworkInfo();
			if (anetworkinfo != null)
				for (int i = 0; i < anetworkinfo.length; i++)
				{
					if (anetworkinfo[i].getState() != android.net.NetworkInfo.State.CONNECTED)
						continue;
					flag = true;
					break;
				}

		}
		if (!flag)
			Sylevo.showTip("请打开网络连接");
		else
			(new LoginTask(this)).execute(new Void[0]);
		
	}
}
