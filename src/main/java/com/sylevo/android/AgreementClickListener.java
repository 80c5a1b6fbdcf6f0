/*
 * Click handler that opens the upload agreement screen, starting UploadAgreementActivity from the
 * activity's application context and launching it through the activity itself.
 */
package com.sylevo.android;

import android.content.Intent;
import android.view.View;

/**
 * 
 * 监听 弹出协议
 */
final class AgreementClickListener implements View.OnClickListener {
	final UploadActivity activity;

	AgreementClickListener(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(),
				UploadAgreementActivity.class);
		activity.startActivity(intent);
	}
}
