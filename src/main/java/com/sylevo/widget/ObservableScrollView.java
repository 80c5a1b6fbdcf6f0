/*
 * A ScrollView that holds an optional ScrollListener in a private field; every scroll change
 * checks that field and then passes the new and old offsets on to the base ScrollView.
 */
package com.sylevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public final class ObservableScrollView extends ScrollView {

    private ScrollListener scrollListener;

    @Override
    protected final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        if (scrollListener != null) {
            ScrollListener listener = scrollListener;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public ObservableScrollView(final Context context) {
        super(context);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
