/*
 * Callback that receives a loaded drawable together with a path string.
 */
package com.sylevo.android;

import android.graphics.drawable.Drawable;

public abstract interface ImageLoadCallback
{
    public abstract void onDrawableReady(Drawable drawable, String path);
}
