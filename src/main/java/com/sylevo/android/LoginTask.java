/*
 * Logs in off the UI thread. onPreExecute shows the loading dialog, doInBackground passes the
 * trimmed account and password to LoginNRegisterActivity.loginUser, and onPostExecute shows the
 * returned string resource as a tip. On the success resource it may forward to a target activity
 * named in the starting intent's extras, then it finishes the login activity.
 */
package com.sylevo.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.sylevo.play.tools.LoadingDialogManager;

final class LoginTask extends AsyncTask {
	
	final LoginButtonListener loginClick;

	LoginTask(LoginButtonListener loginbuttonlistener)
	{
		super();
		loginClick = loginbuttonlistener;
	}

	protected final Object doInBackground(Object aobj[])
	{
		String account = loginClick.activity.accountInput.getText().toString().trim();
		String password = loginClick.activity.passwordInput.getText().toString().trim();		
		return LoginNRegisterActivity.loginUser(account, password);
	}

	protected final void onPostExecute(Object obj)
	{
		Integer integer = (Integer)obj;
		LoadingDialogManager.dismissLoading();
		Sylevo.showTipRes(integer.intValue());	
		if (integer.intValue() == R.string.user_login_success)
		{
			Bundle bundle = loginClick.activity.getIntent().getExtras();
			if (null != bundle)
			{
				String target = bundle.getString("targetActivity");
				if (target != null && !target.equals(""))
				{
					Intent intent = new Intent();
					try 
					{
						Class<?> classObj = Class.forName(target);
						intent.setClass(loginClick.activity.getApplicationContext(), classObj);
						// Copies every extra, targetActivity included, as a String;
						// Bundle.getString gives null for any value that is not a String.
						for (String key : bundle.keySet())
						{
							intent.putExtra(key, bundle.getString(key));
						}
						loginClick.activity.startActivity(intent);
					} 
					catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			
			}
			// Finishes whether or not a target activity was started, including when the class name
			// was not found.
			loginClick.activity.finish();
		}
		
	}

	protected final void onPreExecute()
	{
		LoadingDialogManager.showLoading(loginClick.activity);		
	}
}
