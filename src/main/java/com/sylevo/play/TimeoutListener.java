/*
 * On timeout, sends message 257 and then nulls Play's handler so the listeners stop posting.
 */
package com.sylevo.play;

final class TimeoutListener implements TimeoutCallback {

	final Play play;

	TimeoutListener(Play paramPlay) {
		play = paramPlay;
	}

	@Override
	public final void onTimeout() {
		if (play.mHandler != null) {
			play.mHandler.sendEmptyMessage(257);
			play.mHandler = null;
		}
	}
}
