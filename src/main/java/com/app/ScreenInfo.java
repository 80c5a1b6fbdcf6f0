package com.app;

/**
 * Screen width in pixels, set by Sylevo.onCreate from the display metrics.
 */
public final class ScreenInfo {
	public static int screenWidth;
}
