/*
 * SurfaceView that registers the shared MediaPlayerWrapper as its holder callback in every
 * constructor and picks the surface type from PlayerSettings.currentMode.
 */
package com.sylevo.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoView extends SurfaceView {
	private void setupSurface() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(MediaPlayerWrapper.getInstance());
		// modeOn gives a normal surface and modeOff gives push buffers; any other mode leaves the
		// type unchanged.
		if (PlayerSettings.currentMode == PlayerSettings.modeOn) {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		} else if (PlayerSettings.currentMode == PlayerSettings.modeOff) {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// The view asks for focus as soon as it is built.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
	
	

	public VideoView(Context context) {
		super(context);
		setupSurface();
	}
	
	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupSurface();
	}
	
	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupSurface();
	}
	
	/**
	 * Sets the surface buffer size, not the on-screen size; applyScale passes the video's
	 * resolution.
	 */
	public final void setFixedSize(int width, int height) {
		getHolder().setFixedSize(width, height);
	}
}
