/*
 * Opens the system wireless settings screen, then has the Interrupt activity run showLoadFailure;
 * unlike WirelessSettingsListener, it does not finish that activity.
 */
package com.sylevo.play;

import android.content.Intent;
import android.view.View;

final class WirelessSettingsExitListener implements View.OnClickListener {
   final Interrupt activity;

   WirelessSettingsExitListener(Interrupt activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
      this.activity.startActivity(intent);
      this.activity.showLoadFailure();
   }
}
