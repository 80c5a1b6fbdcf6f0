/*
 * Passes new video dimensions to the Play handler as message 247, with width in arg1, height in
 * arg2 and the MediaPlayer in obj; it does nothing when the handler is null.
 */
package com.sylevo.play;

import android.media.MediaPlayer;
import android.os.Message;

final class VideoSizeChangeListener implements MediaPlayer.OnVideoSizeChangedListener {
   final Play play;

   VideoSizeChangeListener(Play play) {
      this.play = play;
   }

   @Override
   public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
      if(this.play.mHandler != null) {
         this.play.mHandler.sendMessage(Message.obtain(this.play.mHandler, 247, width, height, player));
      }

   }
}
