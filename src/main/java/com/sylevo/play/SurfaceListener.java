/*
 * Turns surface events into PlayHandler messages so layout runs on the handler's thread. Creation
 * sends 253 with zero sizes, which only records the container. A size change sends 253 for the
 * primary holder and 254 for the secondary, both after one second. Destruction sends 254 to
 * collapse that holder's spacers.
 */
package com.sylevo.play;

import android.os.Message;
import android.view.SurfaceHolder;

final class SurfaceListener implements SurfaceCallback {
	final Play play;

	SurfaceListener(Play paramPlay) {
		this.play = paramPlay;
	}

	@Override
	public final void onSurfaceCreated(SurfaceHolder holder) {
		if (this.play.mHandler != null) {
			Message msg = Message.obtain(play.mHandler, 253, 0, 0, holder);
			this.play.mHandler.sendMessage(msg);
		}
	}

	@Override
	public final void onSurfacesChanged(SurfaceHolder primaryHolder, SurfaceHolder secondaryHolder, int width, int height) {
		if (play.mHandler != null) {
			Message msg1 = Message.obtain(play.mHandler, 253, width, height, primaryHolder);
			play.mHandler.sendMessageDelayed(msg1, 1000);
			
			Message msg2 = Message.obtain(play.mHandler, 254, secondaryHolder);
			play.mHandler.sendMessageDelayed(msg2, 1000);
		}
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder holder) {
		if (play.mHandler != null) {
			Message msg1 = Message.obtain(play.mHandler, 254, holder);
			play.mHandler.sendMessage(msg1);
		}
	}
}
