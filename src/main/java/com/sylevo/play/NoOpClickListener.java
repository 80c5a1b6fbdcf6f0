/*
 * Click listener that holds an Interrupt activity; its click callback takes no action.
 */
package com.sylevo.play;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
   final Interrupt activity;

   NoOpClickListener(Interrupt activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
   }
}
