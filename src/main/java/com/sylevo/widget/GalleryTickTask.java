package com.sylevo.widget;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only posts message 1, so scrolling happens on the handler's thread.
 */
final class GalleryTickTask extends TimerTask {
    final SylevoGallery gallery;
    
    GalleryTickTask(SylevoGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void run() {
        Message msg = Message.obtain();
        msg.what = 1;
        gallery.handler.sendMessage(msg);
    }
}
