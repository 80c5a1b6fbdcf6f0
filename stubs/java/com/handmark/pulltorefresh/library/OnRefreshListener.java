// Stand-in for the pull-to-refresh list library the app was built with: only the members the app
// calls, written from its callers.
package com.handmark.pulltorefresh.library;

/** Refresh listener of {@link PullToRefreshListView}. */
public interface OnRefreshListener {
    /** Called when the user pulls the list down from its top and lets go. */
    void onRefresh();
}
