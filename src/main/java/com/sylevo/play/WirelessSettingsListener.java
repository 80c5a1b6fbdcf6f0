/*
 * Opens the system wireless settings screen and finishes the Interrupt activity, so leaving
 * settings does not return to it.
 */
package com.sylevo.play;

import android.content.Intent;
import android.view.View;

final class WirelessSettingsListener implements View.OnClickListener {
   final Interrupt activity;

   WirelessSettingsListener(Interrupt activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
      this.activity.startActivity(intent);
      this.activity.finish();
   }
}
