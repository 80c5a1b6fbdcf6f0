/*
 * Click handler that opens the category picker for a result with REQUEST_CATEGORY, so the choice
 * comes back through the activity's result callback under that code.
 */
package com.sylevo.android;

import android.content.Intent;
import android.view.View;

/**
 * 
 * 监听 更改视频种类按钮
 */
final class CategoryClickListener implements View.OnClickListener {
	final UploadActivity activity;

	CategoryClickListener(UploadActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(),
				CategoryActivity.class);
		activity.startActivityForResult(intent,
				UploadActivity.REQUEST_CATEGORY);
	}
}
