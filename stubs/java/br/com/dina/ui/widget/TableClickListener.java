// Stand-in for the grouped-table library the app was built with: only the members the app calls,
// written from its callers.
package br.com.dina.ui.widget;

/**
 * Row click listener of {@link UITableView}. The app's implementors declare no method, so the
 * callback has an empty default.
 */
public interface TableClickListener {
    /** Called with the index of the clicked row. */
    default void onRowClick(int index) {
    }
}
