/*
 * Turns list scroll events into paging checks. Each onScroll passes the index just past the last
 * visible row to onScrolled, so first 10 with 8 visible gives 18. Scroll state changes are
 * ignored.
 */
package com.sylevo.android;

import android.widget.AbsListView;

final class ListScrollListener
        implements AbsListView.OnScrollListener {
    final UploadFragment fragment;

    ListScrollListener(UploadFragment uploadFragment) {
        super();
        this.fragment = uploadFragment;
    }

    public final void onScroll(AbsListView listView, int first, int visibleItemCount, int totalItemCount) {
        this.fragment.onScrolled(visibleItemCount + first);
    }

    public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
    }
}
