/*
 * Holds the views found in one item's layout, so VedioListBinder and ThumbnailCallback can set
 * text, image and visibility without searching again.
 */
package com.sylevo.android;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class VedioItemHolder {

	 //元素
	 public FrameLayout frameLayout;
	 public RelativeLayout relativeLayout;
	 public ImageView thumbnailView;  
	 public TextView titleView;
     public TextView contentView;
     

}
