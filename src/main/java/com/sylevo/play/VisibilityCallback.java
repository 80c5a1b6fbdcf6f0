package com.sylevo.play;

/**
 * Loading indicator requests from MediaPlayerWrapper: shown while preparing or buffering, hidden
 * when playback can go on.
 */
public interface VisibilityCallback {
   void onHideRequested();

   void onShowRequested();
}
