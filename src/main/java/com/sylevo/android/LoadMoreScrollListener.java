package com.sylevo.android;

import android.widget.AbsListView;

/**
 * Requests the next page when the list is scrolled to its end.
 */
final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final HomeFragment fragment;

    LoadMoreScrollListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(final AbsListView arg0, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {

        // Fires when the visible rows reach groups.size() + 2. For example, with 8 groups it
        // fires when firstVisibleItem + visibleItemCount equals 10. It never fires while groups
        // is null.
        if (!fragment.loadingMore
                && ((HomeActivity) HomeActivity.getCurrentActivity()).groups != null
                && firstVisibleItem + visibleItemCount == ((HomeActivity) HomeActivity.getCurrentActivity()).groups
                        .size() + 2) {

            // Set first so further scroll callbacks do not start another request.
            fragment.loadingMore = true;
            fragment.loadMore();

        }

    }

    @Override
    public final void onScrollStateChanged(final AbsListView arg0, final int arg1) {

    }
}
