/*
 * Negative button handler for the delete dialog that does nothing; the dialog closes on its own.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class NoopCancelListener implements DialogInterface.OnClickListener {
	final ListActionHandler handler;

	NoopCancelListener(ListActionHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
