/*
 * MediaPlayer seek-complete listener that holds a Play screen; its callback takes no action.
 */
package com.sylevo.play;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
   final Play play;

   SeekCompleteListener(Play play) {
      this.play = play;
   }

   @Override
   public final void onSeekComplete(MediaPlayer player) {
   }
}
