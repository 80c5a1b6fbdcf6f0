/*
 * Static playback counters, timestamps and flags. enable sets the enabled flag and clearFinished
 * clears the finished flag; reset has an empty body, so calling it leaves every field as it was.
 */
package com.sylevo.play;

public final class PlaybackStats {
   private static boolean enabled = false;
   private static String label = "";
   private static long startTime = 0L;
   private static long endTime = 0L;
   private static long lastTime = 0L;
   private static boolean running = false;
   private static boolean finished = false;
   private static long elapsed = 0L;
   private static int count = 0;
   private static long lastEvent = 0L;
   private static int errorCount = 0;
   private static long bufferedAt = 0L;
   private static int eventCount = 0;

   public static void reset() {
   }

   public static void clearFinished() {
      finished = false;
   }

   public static void enable() {
      enabled = true;
   }
}
