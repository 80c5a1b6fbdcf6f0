/*
 * Read-only pair of one segment's duration and URL; buildPlaylistText writes them as an #EXTINF
 * line followed by the URL.
 */
package com.sylevo.play;

public final class PlaylistSegment {
   private int duration;
   private String url;

   public final int getDuration() {
      return this.duration;
   }

   public final String getUrl() {
      return this.url;
   }
}
