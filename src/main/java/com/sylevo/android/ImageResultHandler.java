/*
 * Delivers the image load result for one URL to its callback on the handler's thread. Message 0
 * reports failure with a null drawable, message 1 passes the drawable carried in obj, and any
 * other code is ignored. In both cases the callback also receives the URL given at construction,
 * so it can match the result to its request.
 */
package com.sylevo.android;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageResultHandler
extends Handler
{
    private final ImageLoadCallback callback;

    final ImageLoader owner;
    private final String url;

    ImageResultHandler(ImageLoader paramImageLoader, ImageLoadCallback paramImageLoadCallback, String paramString)
    {
        this.owner = paramImageLoader;
        this.callback = paramImageLoadCallback;
        this.url = paramString;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
            case 0:
                this.callback.onDrawableReady(null, this.url);
                break;
            case 1:
                this.callback.onDrawableReady((Drawable)paramMessage.obj, this.url);
                break;
            default:
                break;
        }
    }
}
