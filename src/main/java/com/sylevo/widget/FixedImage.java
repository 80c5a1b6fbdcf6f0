/*
 * An async image view held to a fixed aspect ratio: after the base measure it keeps the measured
 * side named by scaleMode and sets the other from ratioWidth:ratioHeight. Only the two-argument
 * constructor reads mode and ratio from layout attributes; the others keep width mode and 1:1.
 */
package com.sylevo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.sylevo.android.AttrIds;

import org.peltevo.library.bitmaploader.views.AsyncImageView;

public class FixedImage extends AsyncImageView {
    private FixedDimension scaleMode = FixedDimension.width;
    private int ratioWidth = 1, ratioHeight = 1;
    int defaultScale = 1;

    public FixedImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedImage(final Context context) {
        super(context);
    }

    public FixedImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.fixedImageAttrs, 0, 0);
        final String mode = a.getString(0);
        // valueOf throws IllegalArgumentException unless the attribute is exactly "width" or
        // "height".
        scaleMode = mode == null ? null : FixedDimension.valueOf(mode);
        if (scaleMode == null) {
            scaleMode = FixedDimension.width;
        }
        ratioWidth = a.getInt(1, 1);
        ratioHeight = a.getInt(2, 1);
        a.recycle();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scaleMode == FixedDimension.width) {
            final int width = getMeasuredWidth();
            // Integer division truncates: width 301 at 16:9 gives 301 * 9 / 16 = 169.
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            final int height = getMeasuredHeight();
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }
}
