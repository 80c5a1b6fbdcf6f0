/*
 * Groups the poster image view and progress bar found in one gallery row.
 */
package com.sylevo.android;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class GalleryViewHolder
{
    ImageView poster;
    ProgressBar progress;
}
