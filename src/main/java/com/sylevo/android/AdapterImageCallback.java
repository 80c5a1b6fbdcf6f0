/*
 * Puts a loaded image into the view in the adapter's container tagged with its URL; when no view
 * has that tag, the image is dropped.
 */
package com.sylevo.android;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class AdapterImageCallback implements ImageLoadCallback {
	final UploadAdapter adapter;

	AdapterImageCallback(UploadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onDrawableReady(Drawable drawable, String remoteUrl) {
		ImageView imageView = (ImageView) adapter.container.findViewWithTag(remoteUrl);
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
