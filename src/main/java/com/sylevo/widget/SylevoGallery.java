/*
 * A Gallery that auto-advances every 5 seconds and turns each fling into a one-item step.
 * startAutoScroll schedules a GalleryScrollTask on a Timer, the task posts to the GalleryHandler,
 * and that handler calls scrollNext on its own thread. A touch down stops the timer, and a fling
 * restarts it when auto-scroll has been enabled.
 */
package com.sylevo.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class SylevoGallery extends Gallery {
    Handler handler = new GalleryHandler(this);
    private boolean autoScrollEnabled;
    private float downX, upX;
    private TimerTask autoScrollTask = new GalleryScrollTask(this);
    private Timer autoScrollTimer = new Timer();

    public SylevoGallery(final Context context) {
        super(context);
    }

    public SylevoGallery(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setSoundEffectsEnabled(false);
    }

    public SylevoGallery(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    final void scrollNext() {
        onScroll(null, null, 1, 0);
        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }

    public final void stopAutoScroll() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    /**
     * A cancelled Timer can't be reused and a TimerTask can be scheduled only once, so after
     * stopAutoScroll both are replaced; the first call uses those made with the view.
     */
    public final void startAutoScroll() {
        autoScrollEnabled = true;
        if (autoScrollTimer == null) {
            autoScrollTimer = new Timer();
            autoScrollTask = null;
            autoScrollTask = new GalleryScrollTask(this);
        }
        autoScrollTimer.schedule(autoScrollTask, 5000, 5000);
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        if (autoScrollEnabled) {
            stopAutoScroll();
        }
        downX = e.getRawX();
        return super.onDown(e);
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent motion, final float velocityX, final float velocityY) {
        upX = motion.getRawX();
        if ((upX - downX) < 0) {
            scrollNext();
        } else if ((upX - downX) > 0) {
            onScroll(null, null, -1, 0);
            super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        }
        if (autoScrollEnabled) {
            startAutoScroll();
        }
        // The base onFling is never called, so a fling moves at most one item.
        return false;
    }
}
