/*
 * Click listener that closes the Interrupt activity by calling its finish method.
 */
package com.sylevo.play;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
   final Interrupt activity;

   FinishClickListener(Interrupt activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
