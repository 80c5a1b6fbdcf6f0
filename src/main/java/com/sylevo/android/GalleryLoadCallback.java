/*
 * Reports a finished poster load back to GalleryAdapter by sending message 1 to the adapter's
 * handler and then setting the item's loaded flag.
 */
package com.sylevo.android;

final class GalleryLoadCallback
implements PosterCallback
{
    final GalleryAdapter adapter;
    private final GalleryItem item;

    GalleryLoadCallback(GalleryAdapter paramGalleryAdapter, GalleryItem paramGalleryItem)
    {
        this.adapter = paramGalleryAdapter;
        this.item = paramGalleryItem;
    }

    @Override
    public final void onPosterLoaded()
    {
        this.adapter.handler.sendEmptyMessage(1);
        this.item.loaded = true;
    }
}
