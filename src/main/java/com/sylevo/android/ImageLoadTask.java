package com.sylevo.android;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Loads one image off the UI thread. onPostExecute runs on the UI thread and posts the drawable
 * with 1 as the message code when it loaded and 0 when it did not.
 */
final class ImageLoadTask extends AsyncTask {
	final ImageLoader owner;
	private final String url;
	private final Handler handler;

	ImageLoadTask(ImageLoader owner, String url, Handler handler) {
		this.owner = owner;
		this.url = url;
		this.handler = handler;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return owner.loadImageFromUrl(url);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Drawable d = (Drawable) result;
		// The image is cached under a soft reference before the message is sent, so the receiver
		// already finds it in imageCache.
		owner.imageCache.put(url,new SoftReference(d));
		Message message = handler.obtainMessage(d != null ? 1 : 0, d);
		handler.sendMessage(message);
}
}
