/*
 * On a tap in the category list, returns the tapped category's name and id to the caller as an OK
 * result, then closes the category activity.
 */
package com.sylevo.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.woozzu.android.widget.IndexItem;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryActivity activity;

    CategoryItemClickListener(final CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        final Intent intent = new Intent(activity, UploadActivity.class);
        // position indexes activity.categories directly, so that list must be in the same order as
        // the rows the list shows.
        final IndexItem category = (IndexItem) activity.categories
                .get(position);
        intent.putExtra("cate_name", category.name);
        intent.putExtra("cate_id", category.id);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
