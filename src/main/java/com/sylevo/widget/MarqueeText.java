package com.sylevo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that always reports itself as focused, so a marquee keeps
 * scrolling regardless of the real focus.
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * TextView scrolls a marquee only while it reports focus, so always returning true keeps the
     * text moving.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    // Focus changes are ignored on purpose.
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    }

}
