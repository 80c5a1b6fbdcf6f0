/*
 * Click listener that shows or hides the Play control panel and prints to standard output which of
 * the two it did.
 */
package com.sylevo.play;

import android.view.View;

final class LoggingToggleListener implements View.OnClickListener {
   final Play play;

   LoggingToggleListener(Play play) {
      this.play = play;
   }

   @Override
   public final void onClick(View view) {
      // With mLastTouchTime cleared, a pending ControllerHideTask hides the panel on its next run
      // instead of scheduling itself again.
      this.play.mLastTouchTime = 0L;
      if(!Play.sBufferDone || this.play.logoLayer == null || this.play.logoLayer.getVisibility() != View.VISIBLE) {
         if(!this.play.isPanelActive()) {
            System.out.println("showMediaController");
            this.play.showControls();
         } else {
            System.out.println("hideMediaController");
            this.play.releasePanel();
         }
      }

   }
}
