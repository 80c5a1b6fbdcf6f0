/*
 * Implements ScrollListener for the home activity, holding only a reference to it and defining no
 * methods.
 */
package com.sylevo.android;

import com.sylevo.widget.ScrollListener;

final class HomeWidgetListener implements ScrollListener {
    final HomeActivity activity;

    HomeWidgetListener(final HomeActivity activity) {
        this.activity = activity;
    }
}
