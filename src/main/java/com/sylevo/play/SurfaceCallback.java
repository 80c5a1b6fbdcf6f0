package com.sylevo.play;

import android.view.SurfaceHolder;

/**
 * Surface events from MediaPlayerWrapper. onSurfacesChanged gives the surface that shows the
 * video, the other one (or null) and the video's size.
 */
public interface SurfaceCallback {
   void onSurfaceCreated(SurfaceHolder holder);

   void onSurfacesChanged(SurfaceHolder primaryHolder, SurfaceHolder secondaryHolder, int width, int height);

   void onSurfaceDestroyed(SurfaceHolder holder);
}
