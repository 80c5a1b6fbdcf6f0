/*
 * Holds the current playback in static fields: URLs, positions, durations, the segment list and
 * flags. PlayLauncher.startPlayback clears it through reset and several single-field helpers, then
 * sets the URL and timing before it opens Play. Listeners and PlayerSettings read parts of it
 * back. buildPlaylistText picks what to play: a playlist built from segments in auto mode for
 * languages "1" and "5", otherwise the stored URL, or the contents of localPath when that URL is
 * null. Every caller shares one unsynchronized copy of this state.
 */
package com.sylevo.play;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Vector;

public final class PlayData {
   private static String playKey;
   /**
    * reset and resetSequence both set this back to 0.
    */
   private static int sequence = 0;
   private static String sourceTag;
   private static String title;
   private static int startPosition;
   /**
    * Takes -1 through resetStatus and 0 through reset or markIdle.
    */
   private static int status;
   private static int segmentCount;
   private static String proxyHost;
   /**
    * Public and writable from outside; it starts as "net" and reset sets it to null.
    */
   public static String networkType = "net";
   private static String alternateUrl;
   /**
    * Milliseconds when set through setTargetDurationSeconds; buildPlaylistText writes this number
    * after the target-duration tag as it stands, e.g. 10000 after startPlayback.
    */
   private static int targetDuration;
   private static boolean localPlayback;
   private static boolean autoPlayEnabled;
   private static String sourceName;
   /**
    * Created on demand by getPendingList; reset sets it back to null.
    */
   private static ArrayList pendingList;
   /**
    * reset clears this list only when PlayerSettings.modeDefault is 0, so in any other mode it
    * outlives a new playback.
    */
   private static ArrayList cachedList;
   private static int bufferSize;
   private static boolean finishedFlag;
   private static String playUrl;
   /**
    * Holds PlaylistSegment elements; buildPlaylistText casts each element to that type.
    */
   private static Vector segments;
   private static String localPath;
   private static String mediaUrl;
   private static String fallbackUrl;
   private static int lastPosition;
   private static int lastDuration;
   private static String playTag;
   private static boolean headEndSet;
   private static boolean tailStartSet;
   private static int headEndPosition;
   private static boolean errorFlag;
   private static int downloadState;
   private static int tailStartPosition;
   private static String cookie;

   static {
      alternateUrl = null;
      proxyHost = null;
      targetDuration = 0;
      sourceName = null;
      pendingList = null;
      cachedList = null;
      bufferSize = 0;
      playKey = null;
      sourceTag = null;
      title = null;
      startPosition = 0;
      status = 0;
      segmentCount = 0;
      headEndSet = false;
      tailStartSet = false;
      headEndPosition = 0;
      finishedFlag = false;
      errorFlag = false;
      mediaUrl = null;
      fallbackUrl = null;
      lastPosition = 0;
      lastDuration = 0;
      localPath = null;
      downloadState = 0;
      localPlayback = false;
      playTag = "";
      autoPlayEnabled = false;
      tailStartPosition = 0;
      cookie = null;
   }

   /**
    * -1 is distinct from the 0 that reset and markIdle write.
    */
   public static void resetStatus() {
      status = -1;
   }

   public static void clearSourceTag() {
      sourceTag = null;
   }

   public static void resetSequence() {
      sequence = 0;
   }

   public static void clearPlayKey() {
      playKey = null;
   }

   /**
    * Clears per-playback fields. It leaves the head end and tail start settings, errorFlag and
    * cookie untouched, and sets playTag and networkType to null rather than their initial "" and
    * "net".
    */
   public static void reset() {
      playTag = null;
      playKey = null;
      sequence = 0;
      sourceTag = null;
      title = null;
      startPosition = 0;
      status = 0;
      segmentCount = 0;
      proxyHost = null;
      networkType = null;
      alternateUrl = null;
      targetDuration = 0;
      localPlayback = false;
      autoPlayEnabled = false;
      sourceName = null;
      pendingList = null;
      if(PlayerSettings.modeDefault == 0) {
         cachedList = null;
      }

      bufferSize = 0;
      finishedFlag = false;
      playUrl = null;
      segments = null;
      localPath = null;
      mediaUrl = null;
      fallbackUrl = null;
      downloadState = 0;
      lastDuration = 0;
      lastPosition = 0;
   }

   public static void markIdle() {
      status = 0;
   }

   public static void setPlayTag(String tag) {
      playTag = tag;
   }

   /**
    * Converts seconds to whole milliseconds, truncating, e.g. 176.0 gives 176000 and 0.0015 gives
    * 1; zero, negative or NaN input leaves the old value.
    */
   public static void setTargetDurationSeconds(double val) {
      if(val > 0.0D) {
         targetDuration = (int)(val * 1000.0D);
      }

   }

   /**
    * Always sets 200; reset sets it back to 0.
    */
   public static void setBufferSize() {
      bufferSize = 200;
   }

   /**
    * Stores the value as given, with no seconds-to-milliseconds scaling; zero or negative values
    * are ignored.
    */
   public static void setTargetDuration(int duration) {
      if(duration > 0) {
         targetDuration = duration;
      }

   }

   public static int getTargetDuration() {
      return targetDuration;
   }

   public static void setUrl(String url) {
      System.out.println(">>>>>> Playdata setUrl is " + url);
      playUrl = url;
   }

   public static int getHeadEndPosition() {
      return headEndPosition;
   }

   public static String getMediaUrl() {
      return mediaUrl;
   }

   public static String getFallbackUrl() {
      return fallbackUrl;
   }

   public static String getLocalPath() {
      return localPath;
   }

   public static void setSourceName(String host) {
      sourceName = host;
   }

   /**
    * After reset a call here returns a new empty list, so any list a caller still holds is
    * detached from this store.
    */
   public static ArrayList getPendingList() {
      if(pendingList == null) {
         pendingList = new ArrayList();
      }

      return pendingList;
   }

   public static void setStartPosition(int position) {
      startPosition = position;
   }

   /**
    * Clamps negatives to 0, e.g. a stored -500 reads as 0 and 1200 reads as 1200.
    */
   public static int getStartPosition() {
      return startPosition > 0?startPosition:0;
   }

   public static int getTailStartPosition() {
      return tailStartPosition;
   }

   public static String getPlayTag() {
      return playTag;
   }

   public static String buildPlaylistText() {
      String result = playUrl;
      // The playlist branch needs language "5" or "1" and currentMode equal to modeAuto; any other
      // case goes to the else branch, which acts only when playUrl is null.
      if(((PlayerSettings.getLanguage().equals("5") || PlayerSettings.getLanguage().equals("1")) && PlayerSettings.currentMode == PlayerSettings.modeAuto)) {
         // Local playback returns playUrl as it is, even inside auto mode.
         if(localPlayback) {
            result = playUrl;
         } else {
            String header = "#PLSEXTM3U\n";
            String withDuration = header + "#EXT-X-TARGETDURATION:" + targetDuration + "\n";
            String playlist = withDuration + "#EXT-X-DISCONTINUITY" + "\n";
            // With a null or empty segment list the text built so far is dropped and playUrl is
            // returned. With two segments of 10 and 8 it yields the header lines, then #EXTINF:10,
            // url one, #EXTINF:8, url two, then #EXT-X-ENDLIST.
            if(segments != null && segments.size() > 0) {
               for(int index = 0; index < segments.size(); ++index) {
                  String withInfo = playlist + "#EXTINF:" + ((PlaylistSegment)segments.get(index)).getDuration() + "\n";
                  playlist = withInfo + ((PlaylistSegment)segments.get(index)).getUrl() + "\n";
               }

               result = playlist + "#EXT-X-ENDLIST\n";
            }
         }
      } else if(result == null) {
         // A null localPath makes this constructor throw; the catch below turns that into a null
         // result.
         try (FileInputStream input = new FileInputStream(localPath)) {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while(true) {
               // Reads 1024-byte chunks until read returns -1 at end of file.
               int read = input.read(buffer, 0, 1024);
               if(read <= 0) {
                  // Decodes the bytes with the platform default charset.
                  result = new String(output.toByteArray());
                  break;
               }

               output.write(buffer, 0, read);
            }
         } catch (Exception e) {
            // Any read failure gives null, never a partly read file.
            e.printStackTrace();
            result = null;
         }
      }

      return result;
   }

   public static String getAlternateUrl() {
      return alternateUrl;
   }

   public static Vector getSegments() {
      return segments;
   }

   public static boolean hasMediaUrl() {
      return mediaUrl != null;
   }

   public static boolean hasFallbackUrl() {
      return fallbackUrl != null;
   }

   public static boolean hasLocalPath() {
      return localPath != null;
   }

   public static boolean isLocalPlayback() {
      return localPlayback;
   }

   public static boolean hasHeadEnd() {
      return headEndSet;
   }

   public static boolean hasTailStart() {
      return tailStartSet;
   }

   public static boolean isAutoPlayEnabled() {
      return autoPlayEnabled;
   }

   public static boolean hasError() {
      return errorFlag;
   }

   public static void resetLocal() {
      localPlayback = false;
   }

   public static void resetSegmentCount() {
      segmentCount = 0;
   }

   public static void disableAutoPlay() {
      autoPlayEnabled = false;
   }
}
