/*
 * Click handler that closes the upload screen by finishing the activity passed in.
 */
package com.sylevo.android;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final UploadActivity activity;

	CloseClickListener(UploadActivity activity) {

		this.activity = activity;

	}

	@Override
	public final void onClick(View v) {

		activity.finish();

	}

}
