/*
 * Confirm handler for deleting a published video: shows loading, POSTs to its delete URL with the
 * result sent to the action handler as 2000 or 8000, and records the video as selectedVideo for
 * the success case.
 */
package com.sylevo.android;

import android.content.DialogInterface;

import com.sylevo.android.network.HttpTask;
import com.sylevo.play.tools.LoadingDialogManager;
import com.sylevo.vo.VideoInfo;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ListActionHandler handler;
	private final VideoInfo vi;

	DeleteConfirmListener(ListActionHandler handler, VideoInfo vi) {
		this.handler = handler;
		this.vi = vi;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LoadingDialogManager.showLoading(handler.adapter.activity);
		HttpTask task = new HttpTask(AppConfig.getDeleteUrl(vi.videoId
				.toString()), "POST", true);
		task.setSuccessCode(2000);
		task.setFailCode(8000);
		task.execute(handler.adapter.actionHandler);
		handler.adapter.selectedVideo = vi;
	}
}
