/*
 * On playback completion, sends message 252 to the Play handler and calls onPlaybackEnded; when
 * the handler is null it does neither.
 */
package com.sylevo.play;

import android.media.MediaPlayer;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
   final Play play;

   MediaCompletionListener(Play play) {
      this.play = play;
   }

   @Override
   public final void onCompletion(MediaPlayer player) {
      if(this.play.mHandler != null) {
         this.play.mHandler.sendEmptyMessage(252);
         this.play.onPlaybackEnded();
      }

   }
}
