/*
 * Positive button of the mobile-data dialog: records permission via Sylevo.setNowLanUpload(true)
 * and queues the upload with the title and description captured when the dialog opened.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class UploadConfirmListener implements DialogInterface.OnClickListener {
	final UploadButtonListener owner;
	private final String title;
	private final String description;

	UploadConfirmListener(UploadButtonListener owner, String title, String description){
		this.owner = owner;
		this.title = title;
		this.description = description;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Sylevo.setNowLanUpload(true);
		// startUpload shows the tip itself once the upload is queued.
		owner.startUpload(title, description);
	}
}
