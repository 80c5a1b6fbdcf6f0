/*
 * Registers off the UI thread by passing the trimmed name and password to the activity's
 * registerUser. The returned string resource is shown in an alert, unless the result is -1.
 */
package com.sylevo.android;

import android.os.AsyncTask;

import com.sylevo.play.tools.LoadingDialogManager;

final class RegisterTask extends AsyncTask {
	
	final RegisterButtonListener registerClick;

	RegisterTask(RegisterButtonListener registerbuttonlistener)
	{
		super();
		registerClick = registerbuttonlistener;
	}

	protected final Object doInBackground(Object aobj[])
	{
		String account = registerClick.activity.registerNameInput.getText().toString().trim();
		String password = registerClick.activity.registerPasswordInput.getText().toString().trim();
		return registerClick.activity.registerUser(account, password);
	}

	protected final void onPostExecute(Object obj)
	{
		Integer integer = (Integer)obj;
		LoadingDialogManager.dismissLoading();
		// Any failure while resolving or showing the message, including a null result, is ignored
		// so that the notifyHandler call after it still runs.
		try
		{
			if (integer.intValue() != -1){
				String msg = registerClick.activity.getString(integer.intValue());
				LoginNRegisterActivity.showAlert(registerClick.activity, msg);
			}				
		}
		catch (Exception exception) { }
		
		// Always runs, balancing the notifyHandler(false) call made by RegisterButtonListener.
		LoginNRegisterActivity.notifyHandler(registerClick.activity, true);
	}
	
	protected final void onPreExecute()
	{
		LoadingDialogManager.showLoading(registerClick.activity);
	}
}
