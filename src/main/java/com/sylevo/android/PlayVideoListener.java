package com.sylevo.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

/**
 * listener of playing video with default mediaplayer
 */
final class PlayVideoListener implements View.OnClickListener {
	final UploadActivity activity;

	PlayVideoListener(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!TextUtils.isEmpty(activity.currentVideo.getName())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(activity.currentVideo.getName());
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			// If no app can handle the intent, the exception is swallowed and the click does
			// nothing.
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
			}
		}
	}
}
