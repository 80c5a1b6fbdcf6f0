/*
 * Runnable that hides the Play control panel, unless a touch was recorded since it was last
 * scheduled.
 */
package com.sylevo.play;

final class ControllerHideTask implements Runnable {
   final Play play;

   ControllerHideTask(Play play) {
      this.play = play;
   }

   @Override
   public final void run() {
      if(this.play.mLastTouchTime == 0L || this.play.mHandler == null) {
         this.play.releasePanel();
      } else {
         // Fires again 5000 ms after the last touch, e.g. a touch 2000 ms ago gives a 3000 ms
         // delay; clearing the time makes that next run hide the panel.
         this.play.mHandler.postDelayed(this, 5000L - (System.currentTimeMillis() - this.play.mLastTouchTime));
         this.play.mLastTouchTime = 0L;
      }
   }
}
