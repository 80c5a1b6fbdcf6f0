/*
 * Opens PlayData's alternate URL with a VIEW intent, in whatever app handles it, and then finishes
 * the Interrupt activity.
 */
package com.sylevo.play;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {
   final Interrupt activity;

   OpenUrlClickListener(Interrupt activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(PlayData.getAlternateUrl()));
      this.activity.startActivity(intent);
      // Finishing after startActivity takes the interrupt screen off the back stack.
      this.activity.finish();
   }
}
