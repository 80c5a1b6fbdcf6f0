/*
 * Finishes the category activity when the view it is set on is clicked, without setting any result
 * here.
 */
package com.sylevo.android;

import android.view.View;

final class CategoryCloseListener implements View.OnClickListener {
    final CategoryActivity activity;

    CategoryCloseListener(final CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
