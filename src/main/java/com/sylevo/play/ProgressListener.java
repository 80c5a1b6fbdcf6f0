package com.sylevo.play;

import android.os.Message;

final class ProgressListener implements ProgressCallback {
	final Play play;

	ProgressListener(Play paramPlay) {
		this.play = paramPlay;
	}

	@Override
	public final void onProgress(int paramInt) {
		PlayData.setTargetDurationSeconds(paramInt);
		Message localMessage = this.play.mHandler.obtainMessage(
				258, paramInt, paramInt);

		this.play.mHandler.sendMessage(localMessage);
	}
}
