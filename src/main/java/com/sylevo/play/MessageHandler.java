/*
 * Handles playback messages by their what code. Code 101 reads the "offside" preference with a
 * default of false, queries PlayData's error flag and calls PlaybackHelper.release. Codes 100, 106
 * and 1001 each read PlayerSettings.quality, and any other code falls to the empty default branch.
 */
package com.sylevo.play;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

final class MessageHandler extends Handler {
   /**
    * Supplies the Context from which message 101 opens the default SharedPreferences.
    */
   final PlaybackControls controls;

   MessageHandler(PlaybackControls controls) {
      this.controls = controls;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch (msg.what) {
         case 100: {
            int quality = PlayerSettings.quality;
            break;
         }
         case 101: {
            PreferenceManager.getDefaultSharedPreferences(controls.context).getBoolean("offside", false);
            PlayData.hasError();
            PlaybackHelper.release();
            if (PlayerSettings.quality != 1) {
               int quality = PlayerSettings.quality;
            }
            break;
         }
         case 106: {
            int quality = PlayerSettings.quality;
            break;
         }
         case 1001: {
            int quality = PlayerSettings.quality;
            break;
         }
         default:
            break;
      }
   }
}
