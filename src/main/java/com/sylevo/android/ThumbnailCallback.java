/*
 * Receives a loaded thumbnail for one item slot of a VedioListBinder, puts it on that slot's image
 * view and then makes the slot's text visible.
 */
package com.sylevo.android;

import android.graphics.drawable.Drawable;

final class ThumbnailCallback implements ImageLoadCallback {
    final VedioListBinder owner;
    /**
     * Slot in owner.itemHolders; it must be below the array's length when the drawable arrives.
     */
    private final int index;

    ThumbnailCallback(final VedioListBinder owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onDrawableReady(final Drawable drawable, final String url) {
        owner.itemHolders[index].thumbnailView.setImageDrawable(drawable);
        owner.showItem(index);
    }

}
