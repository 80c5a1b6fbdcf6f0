/*
 * Read-only row data exposing title, subtitle and state; title and subtitle start null and state
 * starts at -1.
 */
package com.sylevo.vo;

import android.graphics.Bitmap;

public final class ListItem {

	  private String title;

	  private String subtitle;

	  private boolean isChecked = false;

	  private boolean isEnabled = false;

	  /**
	   * -1 is the initial value returned by getState.
	   */
	  private int state = -1;

	  private String errorMessage = null;

	  private Bitmap thumbnail = null;

	  private long timestamp = 0;

	  public final String getTitle() {
	    return title;
	  }

	  public final int getState() {
	    return state;
	  }

	  public final String getSubtitle() {
	    return subtitle;
	  }

}
