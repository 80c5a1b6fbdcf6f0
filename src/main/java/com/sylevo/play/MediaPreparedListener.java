/*
 * MediaPlayer prepared listener that holds a Play screen; its callback takes no action.
 */
package com.sylevo.play;

import android.media.MediaPlayer;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
   final Play play;

   MediaPreparedListener(Play play) {
      this.play = play;
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
   }
}
