package com.sylevo.play;

import android.view.View;

final class ControllerToggleListener implements View.OnClickListener {
   final Play play;

   ControllerToggleListener(Play play) {
      this.play = play;
   }

   @Override
   public final void onClick(View view) {
      // Zero marks "no recent touch", so a pending ControllerHideTask hides at once instead of
      // rescheduling.
      play.mLastTouchTime = 0L;
      // Toggling is skipped only while buffering is done and the logo layer is visible.
      if(!Play.sBufferDone || play.logoLayer == null || play.logoLayer.getVisibility() != View.VISIBLE) {
         if(!play.isPanelActive()) {
            play.showControls();
         } else {
            play.releasePanel();
         }
      }

   }
}
