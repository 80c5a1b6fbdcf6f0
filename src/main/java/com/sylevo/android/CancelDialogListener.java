/*
 * Dialog button handler that only dismisses the dialog; the stored upload button listener is not
 * used.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final UploadButtonListener owner;

	CancelDialogListener(UploadButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
