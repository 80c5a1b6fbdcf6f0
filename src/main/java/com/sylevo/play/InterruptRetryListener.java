package com.sylevo.play;

import android.view.View;

final class InterruptRetryListener implements View.OnClickListener {
   final Interrupt activity;

   InterruptRetryListener(Interrupt play) {
      this.activity = play;
   }

   @Override
   public final void onClick(View view) {
      // Retry reopens the player from the Interrupt activity.
      this.activity.openPlayer();
   }
}
