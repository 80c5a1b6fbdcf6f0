/*
 * Maps a hide request to message 250, handled by onLoadingIdle, and a show request to 251, handled
 * by showLoading. Both are skipped once the handler is null.
 */
package com.sylevo.play;

final class VisibilityListener implements VisibilityCallback {
	final Play play;

	VisibilityListener(Play paramPlay) {
		this.play = paramPlay;
	}

	@Override
	public final void onHideRequested() {
		if (this.play.mHandler != null) {
			this.play.mHandler.sendEmptyMessage(250);
		}
	}

	@Override
	public final void onShowRequested() {
		if (this.play.mHandler != null) {
			this.play.mHandler.sendEmptyMessage(251);
		}
	}
}
