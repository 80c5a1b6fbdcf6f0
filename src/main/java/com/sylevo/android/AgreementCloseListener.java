/*
 * Click handler that closes the agreement screen by finishing the activity it was given.
 */
package com.sylevo.android;

import android.view.View;

final class AgreementCloseListener implements View.OnClickListener {
	final UploadAgreementActivity activity;

	AgreementCloseListener(UploadAgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
