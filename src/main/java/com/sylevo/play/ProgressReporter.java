package com.sylevo.play;

/**
 * Receives the playing position in ms from MediaPlayerWrapper while the video plays.
 */
public interface ProgressReporter {
   void onProgress(int progress);
}
