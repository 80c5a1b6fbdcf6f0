/*
 * Click handler for an upload row's play/pause button; it passes the row position to the host
 * fragment's onItemClick.
 */
package com.sylevo.android;

import android.view.View;

final class ResumeClickListener implements View.OnClickListener {
	final UploadAdapter adapter;
	private final int position;

	ResumeClickListener(UploadAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		this.adapter.host.onItemClick(position);
	}
}
