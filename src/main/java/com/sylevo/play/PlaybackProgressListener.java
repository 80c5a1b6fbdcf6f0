package com.sylevo.play;

import android.os.Message;

final class PlaybackProgressListener implements ProgressReporter {
   final Play play;

   PlaybackProgressListener(Play play) {
      this.play = play;
   }

   @Override
   public final void onProgress(int progress) {
      // Progress is dropped while mSeeking is set during a seek-bar drag.
      if(this.play.mHandler != null && !this.play.mSeeking) {
         Message message = Message.obtain();
         message.what = 256;
         message.arg1 = progress;
         // The progress value is also stored via setStartPosition, and getStartPosition reads
         // negatives as 0.
         PlayData.setStartPosition(progress);
         if(this.play.mHandler != null) {
            this.play.mHandler.sendMessage(message);
         }
      }

   }
}
