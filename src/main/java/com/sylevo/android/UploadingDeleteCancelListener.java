/*
 * Negative button of the delete-while-uploading dialog; it does nothing, and the dialog closes by
 * itself.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class UploadingDeleteCancelListener implements DialogInterface.OnClickListener {
	final UploadingDeleteListener owner;

	UploadingDeleteCancelListener(UploadingDeleteListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
