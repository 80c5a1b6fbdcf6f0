/*
 * Applies upload-screen updates on the main thread, keyed by message code: 0 and 5 show the
 * bundle's ToastMsg, short or long and centred; 2 makes the submit button clickable and clears its
 * text, 3 sets its text from the msg string; 6 refreshes the shared upload adapter if one exists;
 * 7 warns that mobile data is in use. Code 1 only reads the key string.
 */
package com.sylevo.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

final class UploadHandler extends Handler {
	final UploadActivity activity;

	UploadHandler(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle bundle = msg.getData();
			Toast.makeText(activity.getApplicationContext(),
					bundle.getString("ToastMsg"), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			msg.getData().getString("key");
			break;
		case 2:
			activity.submitButton.setClickable(true);
			activity.submitButton.setText("");
			break;
		case 3:
			String text = msg.getData().getString("msg");
			activity.submitButton.setText(text);
			break;
		case 5:
			Bundle bundle2 = msg.getData();
			Toast msgToast = Toast.makeText(activity.getApplicationContext(),
					bundle2.getString("ToastMsg"), Toast.LENGTH_LONG);
			msgToast.setGravity(Gravity.CENTER, 0, 0);
			msgToast.show();
			break;
		case 6:
			if (UploadFragment.uploadAdapter != null) {
				UploadFragment.uploadAdapter.notifyDataSetChanged();
			}
			break;
			case 7:
				Sylevo.showTip("正在使用2G/3G网络上传");
			break;
		}
	}
}
