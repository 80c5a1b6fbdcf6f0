/*
 * Stores the duration the player reports in PlayData, then sends message 258 to Play's handler
 * with the seconds in both arguments.
 */
package com.sylevo.play;

import android.os.Message;

final class DurationListener implements DurationCallback {
	final Play play;

	DurationListener(Play paramPlay) {
		this.play = paramPlay;
	}

	@Override
	public final void onDuration(int seconds) {
		PlayData.setTargetDurationSeconds(seconds);
		Message localMessage = this.play.mHandler.obtainMessage(
				258, seconds, seconds);

		this.play.mHandler.sendMessage(localMessage);
	}
}
