/*
 * Forwards each MediaPlayer buffering percentage to the Play screen's handler through
 * PlayApplication.postResult, and drops the update when that handler is null.
 */
package com.sylevo.play;

import android.media.MediaPlayer;

import com.sylevo.play.tools.PlayApplication;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
   final Play play;

   BufferingUpdateListener(Play play) {
      this.play = play;
   }

   @Override
   public final void onBufferingUpdate(MediaPlayer player, int percent) {
      if(this.play.mHandler != null) {
         PlayApplication.postResult(this.play.mHandler, player, percent);
      }

   }
}
