/*
 * Starts a video. launch starts playback at once, unless Sylevo reports neither the
 * now-LAN-download flag nor Wi-Fi. In that case it first shows a dialog that cannot be cancelled
 * and asks whether to allow viewing over 2G/3G networks; its positive button starts playback and
 * its negative button does nothing. startPlayback rewrites the URL, resets and refills the static
 * PlayData and PlayerSettings, then opens the Play activity.
 */
package com.sylevo.play;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.sylevo.android.AppConfig;
import com.sylevo.android.Sylevo;

public final class PlayLauncher {
   public static void launch(Context context, String url, String title) {
      if (!Sylevo.isNowLanDownload() && !Sylevo.isWifiConnected()) {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle("提示");
         builder.setMessage("是否允许在2G/3G网络下观看视频？");

         builder.setPositiveButton("允许", new DialogConfirmListener(context, url, title));
         builder.setNegativeButton("放弃", new DialogNoopListener());
         builder.setCancelable(false);
         builder.show();
      } else {
         startPlayback(context, url, title);
      }
   }

   static void startPlayback(Context context, String url, String title) {
      if (AppConfig.loggedIn) {
         // The rewrite happens only while AppConfig.loggedIn is set; replace swaps every
         // occurrence of the host text, not only the first.
         url = url.replace("pic.cdn.example", AppConfig.devHost);
      }

      // Only the ending is checked, but replace changes every occurrence, e.g. a/x.flv/b.flv
      // becomes a/x.mp4/b.mp4.
      if (url.endsWith(".flv")) {
         url = url.replace(".flv", ".mp4");
      } else if (url.endsWith(".m3u8")) {
         url = url.replace(".m3u8", ".mp4");
      }

      // If a call here throws, the exception is printed and the rest of this block is skipped; the
      // setters after it still run on partly reset state.
      try {
         PlayData.reset();
         PlayData.clearPlayKey();
         PlayData.clearSourceTag();
         PlayData.setPlayTag(title);
         PlayData.resetSequence();
         // Language "4" makes setLanguage set currentMode to modeOff, so buildPlaylistText returns
         // the URL directly.
         PlayerSettings.setLanguage("4");
         Sylevo.reserved();
         PlayerSettings.resetLoadedFlag();
         PlayData.disableAutoPlay();
         PlayData.resetStatus();
      } catch (Exception e) {
         e.printStackTrace();
      }
      PlayData.setBufferSize();
      PlayData.setSourceName("success");
      PlayData.resetSegmentCount();
      // Sets 176000 ms, which the call with 10.0 below replaces with 10000.
      PlayData.setTargetDurationSeconds(176.0);
      PlayData.setStartPosition(0);

      PlayData.setUrl(url);
      PlayData.resetLocal();
      PlayData.setTargetDurationSeconds(10.0);
      context.startActivity(new Intent(context, Play.class));
   }
}
