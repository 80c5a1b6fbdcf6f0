package com.sylevo.play;

/**
 * Receives the video's duration in whole seconds from MediaPlayerWrapper once it is prepared.
 */
public interface DurationCallback {
   void onDuration(int duration);
}
