/*
 * On a MediaPlayer error, sends message 260 to the Play handler and calls onPlaybackEnded; when
 * the handler is null it does neither.
 */
package com.sylevo.play;

import android.media.MediaPlayer;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {
   final Play play;

   MediaErrorListener(Play play) {
      this.play = play;
   }

   @Override
   public final boolean onError(MediaPlayer player, int what, int extra) {
      if(this.play.mHandler != null) {
         this.play.mHandler.sendEmptyMessage(260);
         this.play.onPlaybackEnded();
      }

      // Returning false reports the error as unhandled, so MediaPlayer then calls the completion
      // listener too.
      return false;
   }
}
