package com.sylevo.play;

/**
 * Called by MediaPlayerWrapper when preparing takes too long.
 */
public interface TimeoutCallback {
   void onTimeout();
}
