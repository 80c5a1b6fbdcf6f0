/*
 * Modal loading dialog built with the app's LoadingDialog style, showing the loading layout.
 */
package com.sylevo.play.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.sylevo.android.R;

/**
 * 加载进度
 * 
 */
final class LoadingDialog extends Dialog {

	public LoadingDialog(final Context context) {
		super(context, R.style.LoadingDialog);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		// The back key and outside touches cannot close it, so it stays up until code calls
		// dismiss.
		setCancelable(false);
	}
}
