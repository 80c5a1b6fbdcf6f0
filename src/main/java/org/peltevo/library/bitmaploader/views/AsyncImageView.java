/*
 * An ImageView that can drop the layout requests raised while its drawable is replaced. The
 * three-argument constructor reads a boolean style attribute into suppressLayoutEnabled. When that
 * is on, setImageDrawable sets suppressingLayout around the superclass call, and requestLayout
 * ignores every request made while that flag is set.
 */
package org.peltevo.library.bitmaploader.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sylevo.android.AttrIds;

import java.lang.ref.WeakReference;

public class AsyncImageView extends ImageView {

    private String loadKey = "";

    private WeakReference pendingRef = null;

    private Bitmap bitmap = null;
    private long fadeDuration = 300L;
    private boolean loaded = false;
    private Handler handler = new Handler();

    private WeakReference listenerRef = null;
    private ImageLoadListener listener = null;

    /**
     * Fixed at construction from the styled attributes; false unless the attribute is set.
     */
    private boolean suppressLayoutEnabled;
    private boolean suppressingLayout;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styles = context.obtainStyledAttributes(attrs, AttrIds.asyncImageViewAttrs);
        // Attribute index 3 enables skipping layout passes while a drawable is being set
        suppressLayoutEnabled = styles.getBoolean(3, false);
        // The attribute value must be read before recycling, since the TypedArray must not be used
        // afterwards.
        styles.recycle();
    }

    @Override
    public void requestLayout() {
        // Requests made while the flag is set are dropped, not deferred, so no later layout pass
        // replaces them.
        if (!suppressingLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (suppressLayoutEnabled) {
            suppressingLayout = true;
        }
        super.setImageDrawable(drawable);
        // Cleared whether or not suppression was enabled, so requests made after the drawable is
        // set go through again.
        suppressingLayout = false;
    }
}
