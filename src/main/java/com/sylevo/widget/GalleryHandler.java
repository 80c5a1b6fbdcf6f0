/*
 * Turns message code 1, sent by GalleryScrollTask, into one scrollNext call on the thread the
 * handler was created on; other codes do nothing.
 */
package com.sylevo.widget;

import android.os.Handler;
import android.os.Message;

final class GalleryHandler extends Handler {
    
    final SylevoGallery gallery;
    
    GalleryHandler(SylevoGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                gallery.scrollNext();
                break;
            default:
                break;
        }
    }
}
