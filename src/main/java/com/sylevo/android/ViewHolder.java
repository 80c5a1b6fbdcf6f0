/*
 * Caches the views of one list row so getView can rebind a recycled row without looking each view
 * up again; it is stored as the row's tag.
 */
package com.sylevo.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
	ImageView picture;
	TextView title;
	TextView dayText;
	TextView monthText;
	ProgressBar progressBar;
	TextView statusText;
	TextView categoryText;
	TextView timeText;
	TextView briefText;
	ImageView deleteButton;
	ImageView playPauseButton;
	public ImageView bottomImage;
	public View rowLayout;
}
