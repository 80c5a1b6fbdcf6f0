/*
 * A loading indicator view with a fixed square size and a background drawable chosen from
 * android:tag, plus a repeating animation that runs while visible. Tag "l" gives 16 dp and the low
 * drawable, "h" gives 76 dp and the high drawable, and anything else gives 48 dp and the medium
 * one. The three-argument constructor sets only the 48 dp size, with no background or animation.
 */
package com.sylevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sylevo.android.R;

public class Loading extends View {
    private int size;
    private int tagLevel;

    public Loading(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        size = dpToPx(48);
    }

    public Loading(final Context context) {
        super(context);
        size = dpToPx(48);
        setBackgroundResource(R.drawable.ic_loading_m);
        startLoadingAnimation();
    }

    public Loading(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        size = dpToPx(48);
        final String tag = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
        if ("l".equalsIgnoreCase(tag)) {
            tagLevel = -1;
        } else if ("h".equalsIgnoreCase(tag)) {
            tagLevel = 1;
        }
        int ridBg = R.drawable.ic_loading_m;
        switch (tagLevel) {
            case 1:
                size = dpToPx(76);
                ridBg = R.drawable.ic_loading_h;
                break;
            case -1:
                size = dpToPx(16);
                ridBg = R.drawable.ic_loading_l;
                break;
        }
        setBackgroundResource(ridBg);
        startLoadingAnimation();
    }

    private int dpToPx(final float dp) {
        // Adding 0.5 before truncating rounds to nearest: 48 dp at density 1.5 gives (int)(72.5) =
        // 72 px.
        return (int) (0.5f + (getResources().getDisplayMetrics().density * dp));
    }

    private void startLoadingAnimation() {
        final Context ctx = getContext();
        final Animation anim = ctx == null ? null : AnimationUtils.loadAnimation(ctx, R.anim.loading);
        // INFINITE repeats the animation until clearAnimation.
        anim.setRepeatCount(Animation.INFINITE);
        startAnimation(anim);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view is always size by size pixels.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes; visibility is that of changedView.
        if ((visibility == View.GONE) || (visibility == View.INVISIBLE)) {
            clearAnimation();
        } else {
            startLoadingAnimation();
        }
    }
}
