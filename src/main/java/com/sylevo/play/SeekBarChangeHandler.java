/*
 * Turns seek-bar drags into seeks on the Play screen. Every user touch updates mLastTouchTime, so
 * ControllerHideTask puts off hiding the panel, and mSeeking is set for the whole drag.
 * PlayerSettings' language code and mode decide whether seeks happen during the drag or once when
 * it ends.
 */
package com.sylevo.play;

import android.widget.SeekBar;

final class SeekBarChangeHandler implements SeekBarCallback {
   final Play play;

   SeekBarChangeHandler(Play play) {
      this.play = play;
   }

   @Override
   public final void onStartTrackingTouch() {
      // Setting mSeeking makes PlaybackProgressListener drop progress updates for the whole drag.
      this.play.mLastTouchTime = System.currentTimeMillis();
      this.play.mSeeking = true;
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      this.play.mLastTouchTime = System.currentTimeMillis();
      // Languages "6" and "1" seek once, when the drag ends.
      if(PlayerSettings.isLanguageSix() || PlayerSettings.isLanguageOne()) {
         this.play.seekToProgress(seekBar);
      }

      this.play.mSeeking = false;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, boolean fromUser) {
      if(fromUser) {
         this.play.mLastTouchTime = System.currentTimeMillis();
         // Outside auto mode only languages "4" and "2" seek during the drag; in auto mode every
         // change the user makes seeks.
         if(PlayerSettings.currentMode != PlayerSettings.modeAuto) {
            if(PlayerSettings.getLanguage().equals("4") || PlayerSettings.getLanguage().equals("2")) {
               this.play.seekToProgress(seekBar);
            }
         } else {
            this.play.seekToProgress(seekBar);
         }
      }

   }
}
