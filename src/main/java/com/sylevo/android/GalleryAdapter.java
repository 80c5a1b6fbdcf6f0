/*
 * Supplies poster views for a gallery that scrolls without end: the count is effectively
 * unbounded, and each position maps onto the item list by modulo. When an item already has its
 * poster bitmap, the bitmap is shown and the row is sized to keep its aspect ratio at screen
 * width. Otherwise a placeholder is shown and a PosterLoadThread is started, and its
 * GalleryLoadCallback later posts message 1 to handler and marks the item loaded. getView reads
 * the inflater, gallery, handler and items fields, so they must be set before the gallery asks for
 * views.
 */
package com.sylevo.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylevo.widget.SylevoGallery;

import java.util.ArrayList;

public final class GalleryAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private SylevoGallery gallery;

    Handler handler;

    private ArrayList items;

    // Endless gallery: positions wrap around the item list in getView
    @Override
    public final int getCount() {
        // Whenever items is non-null it must hold at least one element, because getView takes the
        // position modulo its size.
        return this.items == null ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public final Object getItem(int paramInt) {
        // The position itself is returned as the item, not the GalleryItem.
        return paramInt;
    }

    @Override
    public final long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public final View getView(int position, View paramView, ViewGroup paramViewGroup) {
        if (paramView == null) {
            paramView = this.inflater.inflate(R.layout.top_gallery, null);
        }
        // A new holder is built on every call, and its views are looked up again each time.
        GalleryViewHolder holder = new GalleryViewHolder();
        holder.poster = (ImageView)paramView.findViewById(R.id.poster);
        holder.progress = (ProgressBar)paramView.findViewById(R.id.progress);

        // Worked example: with 5 items, position 12 maps to index 12 % 5 = 2.
        GalleryItem item = (GalleryItem)this.items.get(position % this.items.size());
        try {
            // Tags the poster view with its image URL.
            holder.poster.setTag(item.imageUrl);

            if (item.poster != null) {
                holder.progress.setVisibility(View.GONE);
                holder.poster.setImageBitmap(item.poster);
                item.loaded = true;

                // Height is screen width × bitmap height / bitmap width, truncated by integer
                // division; for example, a 400×200 poster on a 1080-pixel-wide screen gives a row
                // height of 540.
                int height = this.gallery.getContext().getResources().getDisplayMetrics().widthPixels * item.poster.getHeight() / item.poster.getWidth();
                paramView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, height));
            } else if ((!item.loaded) && (!item.loading)) {
                holder.progress.setVisibility(View.VISIBLE);
                holder.poster.setImageResource(R.drawable.poster_bg);

                Context ctx = this.gallery.getContext();
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

                ctx.getResources().getDrawable(R.drawable.poster_bg);
                // The placeholder is decoded only to size the row at the placeholder's own aspect
                // ratio.
                Bitmap bitmap=BitmapFactory.decodeResource(this.gallery.getResources(), R.drawable.poster_bg);
                paramView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, dm.widthPixels * bitmap.getHeight() / bitmap.getWidth()));

                // The thread gets the item and the gallery; the callback attached to it marks the
                // item loaded and notifies the adapter's handler.
                PosterLoadThread thread = new PosterLoadThread(item, this.gallery);
                thread.setCallback(new GalleryLoadCallback(this, item));
                thread.start();
            }
        } catch (Exception e) {
            // Any exception is printed, and the view is still returned in whatever state it
            // reached.
            e.printStackTrace();
        }
        return paramView;
    }
}
