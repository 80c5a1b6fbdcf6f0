/*
 * Holds a public tag string and two methods, init and release, whose bodies are empty.
 */
package com.sylevo.play;

public final class PlaybackHelper {
   public static String tag = "";

   public static void init() {
   }

   public static void release() {
   }
}
