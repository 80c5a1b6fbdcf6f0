/*
 * Click listener that makes the Interrupt activity run its openPlayer method.
 */
package com.sylevo.play;

import android.view.View;

final class InterruptRetryListener implements View.OnClickListener {
   final Interrupt activity;

   InterruptRetryListener(Interrupt activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.openPlayer();
   }
}
