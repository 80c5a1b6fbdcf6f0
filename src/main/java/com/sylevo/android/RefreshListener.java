package com.sylevo.android;

import com.handmark.pulltorefresh.library.OnRefreshListener;

/**
 * Every call to onRefresh() restarts the list from page 0.
 */
final class RefreshListener implements OnRefreshListener {
    final HomeFragment fragment;

    RefreshListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.reload();
    }

}
