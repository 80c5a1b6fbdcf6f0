/*
 * Dispatches numeric message codes from Play's listeners and panels to Play's methods on the
 * handler's thread. Most cases return right after acting. Code 247, and 137 when play is not
 * released, break out of the switch into the rescale after it, with arg1 and arg2 as the video
 * width and height. Any exception is swallowed.
 */
package com.sylevo.play;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

final class PlayHandler extends Handler {
	final Play play;

	PlayHandler(Play paramPlay) {
		this.play = paramPlay;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 137:
				if (!play.mReleased) {
					Play.onStatusMessage();
					break;
				}
				return;
			case 200:
				play.resumePlayer();
				return;
			case 201:
				play.pausePlayer();
				return;
			// arg1 is the target position.
			case 204:
				play.mediaPlayer.seekTo(msg.arg1);
				return;
			// arg1 is the new scale percent, applied to the last scaled container with the
			// player's current video size.
			case 206:
				play.applyScale(play.playerView.getWidth(), play.playerView.getHeight(), play.mVideoContainer,
						play.mediaPlayer.getVideoWidth(), play.mediaPlayer.getVideoHeight(), msg.arg1);
				return;
			case 207:
				play.seekToResumePosition();
				return;
			case 211:
				play.exitPlayer();
				return;
			case 213:
				play.openLogin();
				return;
			case 214:
				Play.resetState();
				return;
			case 215:
				play.shareVideo();
				return;
			case 216:
				Play.onItemSelected();
				return;
			case 247:
				break;
			case 248:
				play.updateBuffering(msg.arg1);
				return;
			case 250:
				play.onLoadingIdle();
				return;
			case 251:
				play.showLoading();
				return;
			// Stores the full duration as the start position before onPlaybackEnded, as
			// seekToProgress does for a drag to the end.
			case 252:
				PlayData.setStartPosition(PlayData.getTargetDuration());
				play.onPlaybackEnded();
				return;
			// obj is the SurfaceHolder that picks the container. From onSurfaceCreated both args
			// are 0, which only records that container in mVideoContainer.
			case 253:
				play.applyScale(play.playerView.getWidth(), play.playerView.getHeight(),
						play.getSurfaceContainer((SurfaceHolder) msg.obj), msg.arg1, msg.arg2, play.mScalePercent);
				return;
			case 254:
				Play.collapseSpacers(play.playerView.getWidth(), play.playerView.getHeight(),
						play.getSurfaceContainer((SurfaceHolder) msg.obj));
				return;
			case 256:
				play.onPositionUpdate(msg.arg1);
				return;
			// Timeout and retry (260) both leave through exitWithReason, which opens Interrupt.
			case 257:
				play.exitWithReason("timeout");
				return;
			case 258:
				play.controlPanel.setDuration(msg.arg1);
				return;
			case 259:
				play.applyScale(play.playerView.getWidth(), play.playerView.getHeight(), play.mVideoContainer,
						msg.arg1, msg.arg2, play.mScalePercent);
				return;
			case 260:
				play.exitWithReason("retry");
				return;
			default:
				return;
			}
			play.applyScale(play.playerView.getWidth(), play.playerView.getHeight(), play.mVideoContainer,
					msg.arg1, msg.arg2, play.mScalePercent);
		} catch (Exception localException) {
		}
	}
	
}
