package com.sylevo.android;

import com.handmark.pulltorefresh.library.g;

/**
 * Every call to a() restarts the list from page 0.
 */
final class RefreshListener implements g {
    final HomeFragment fragment;

    RefreshListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        fragment.reload();
    }

}
