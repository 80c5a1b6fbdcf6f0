/*
 * An ImageLoadCallback that puts the loaded drawable into the detail activity's videoImageView and
 * does not use the path argument.
 */
package com.sylevo.android;

import android.graphics.drawable.Drawable;

final class VideoImageCallback implements ImageLoadCallback
{
    final VedioDetailActivity activity;

    VideoImageCallback(VedioDetailActivity paramVedioDetailActivity)
    {
        this.activity = paramVedioDetailActivity;
    }

    public final void onDrawableReady(Drawable paramDrawable, String paramString)
    {
        this.activity.videoImageView.setImageDrawable(paramDrawable);
    }
}
