/*
 * Applies UI changes carried by messages for the login/register activity. Code 2 ends a name
 * check, 11 and 100 re-enable and disable the Button in msg.obj, and 0 shows the ToastMsg string
 * as a long toast. Any other code is ignored.
 */
package com.sylevo.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

final class LoginHandler extends Handler {
	
	final LoginNRegisterActivity activity;

	LoginHandler(LoginNRegisterActivity loginnregisteractivity) {
		super();
		activity = loginnregisteractivity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;

		case 2: 
			activity.registerProgress.setVisibility(View.INVISIBLE);
			
			// A true result shows nameCheck and marks the activity as registering.
			if (msg.getData().getBoolean("result"))
			{
				activity.nameCheck.setVisibility(View.VISIBLE);
				activity.isRegistering = true;				
			}
			else
			{
				if (!Sylevo.isNetworkConnected())
				{
					Sylevo.showTip("");
				}
				else
				{
					Sylevo.showTip("");
				}	
			}			
			break;
		case 11: 
			((Button) msg.obj).setEnabled(true);
			break;
			
		case 100: 
			Button button = (Button) msg.obj;			
			button.setEnabled(false);
			break;
	    case 0: 
			Toast.makeText(activity.getApplicationContext(), msg.getData().getString("ToastMsg"), Toast.LENGTH_LONG).show();
			break;
		}
	}
 }
