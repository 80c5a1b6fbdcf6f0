/*
 * Positive-button handler of the mobile-network prompt: it sets Sylevo's now-LAN-download flag to
 * true, then starts playback of the stored URL and title.
 */
package com.sylevo.play;

import android.content.Context;
import android.content.DialogInterface;

import com.sylevo.android.Sylevo;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
   private final Context context;
   private final String url;
   private final String title;

   DialogConfirmListener(Context context, String url, String title) {
      this.context = context;
      this.url = url;
      this.title = title;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Sylevo.setNowLanDownload(Boolean.valueOf(true));
      PlayLauncher.startPlayback(context, url, title);
   }
}
