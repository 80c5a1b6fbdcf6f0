/*
 * Static player settings for the package: mode numbers, the current mode, the language code and
 * values read from the default SharedPreferences. getPlayMode and getVideoSize load the
 * preferences on first use. isSkipHead and isSoftwareDecode read the cached fields without
 * loading, so until something has loaded them they return the field initializers. setLanguage also
 * picks currentMode from the code it stores.
 */
package com.sylevo.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public final class PlayerSettings {
   public static int sdkVersion = 0;
   /**
    * These mode fields start at 0; the static block then sets off to 0, on to 1 and auto to 2.
    */
   public static int modeOff = 0;
   public static int modeAuto = 0;
   public static int modeOn = 0;
   public static int modeDefault = 0;
   public static boolean showControls = true;
   public static int quality = 1;
   private static boolean offsidePref = false;
   private static boolean loadedFlag = false;
   private static boolean softwareDecodePref = false;
   /**
    * Separate from languageCode, which is what getLanguage, setLanguage and the isLanguage checks
    * use.
    */
   public static String language = "guoyu";
   private static boolean prefsLoaded = false;
   private static boolean leftBarPref = true;
   public static int surfaceWidth = 0;
   public static int surfaceHeight = 0;
   public static int surfaceLeft = 0;
   public static int surfaceTop = 0;
   private static boolean skipHeadPref;
   private static int playModePref;
   private static String languageCode;
   public static int videoQuality;
   private static int videoSizePref;
   public static int currentMode;

   static {
      skipHeadPref = true;
      languageCode = "";
      videoQuality = 2;
      videoSizePref = 100;
      playModePref = 0;
      sdkVersion = Build.VERSION.SDK_INT;
      modeOff = 0;
      modeOn = 1;
      modeAuto = 2;
      currentMode = modeOff;
   }

   /**
    * The preferences are read only once, on the first call; after that this returns the cached
    * value.
    */
   public static int getPlayMode(Context context) {
      if(!prefsLoaded) {
         loadPreferences(context);
      }
      return playModePref;
   }

   public static String getLanguage() {
      return languageCode;
   }

   /**
    * Code "6" selects modeOn and any other code, including "1" and "5", selects modeOff; a null
    * code throws NullPointerException from equals.
    */
   public static void setLanguage(String language) {
      if(language.equals("6")) {
         currentMode = modeOn;
      } else {
         currentMode = modeOff;
      }

      languageCode = language;
   }

   public static int getVideoSize(Context context) {
      if(!prefsLoaded) {
         loadPreferences(context);
      }
      return videoSizePref;
   }

   public static boolean isLanguageOne() {
      return languageCode.equals("1");
   }

   /**
    * Some defaults here differ from the field initializers: play_mode falls back to 1 where the
    * field starts at 0, and offside falls back to true where it starts false.
    */
   public static void loadPreferences(Context context) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      skipHeadPref = prefs.getBoolean("skip_head", true);
      playModePref = prefs.getInt("play_mode", 1);
      videoQuality = prefs.getInt("video_quality", 2);
      videoSizePref = prefs.getInt("video_size", 100);
      offsidePref = prefs.getBoolean("offside", true);
      softwareDecodePref = prefs.getBoolean("isSoftwareDecode", false);
      leftBarPref = prefs.getBoolean("showLeftBar", true);
      prefsLoaded = true;
   }

   public static boolean isSoftwareDecode() {
      // Auto-play forces true; otherwise this returns the loaded software-decode preference.
      return PlayData.isAutoPlayEnabled()?true:softwareDecodePref;
   }

   public static boolean isSkipHead() {
      return skipHeadPref;
   }

   public static boolean isLanguageSix() {
      return languageCode.equals("6");
   }

   /**
    * Clears loadedFlag only; prefsLoaded stays set, so the preferences are not read again.
    */
   public static void resetLoadedFlag() {
      loadedFlag = false;
   }
}
