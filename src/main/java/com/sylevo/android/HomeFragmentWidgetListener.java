/*
 * Implements ScrollListener for the home fragment, holding only a reference to it and adding no
 * methods of its own.
 */
package com.sylevo.android;

import com.sylevo.widget.ScrollListener;

final class HomeFragmentWidgetListener implements ScrollListener {
    final HomeFragment fragment;

    HomeFragmentWidgetListener(final HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

}
