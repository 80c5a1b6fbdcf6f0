// Stand-in for the grouped-table library the app was built with: only the members the app calls,
// written from its callers.
package br.com.dina.ui.a;

import android.view.View;

/**
 * A table row made of a caller-built view.
 */
public class ViewItem {
    private final View view;

    public ViewItem(View view) {
        this.view = view;
    }

    /** The row's view. */
    public View getView() {
        return view;
    }
}
