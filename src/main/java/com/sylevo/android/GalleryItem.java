/*
 * Holds one gallery entry: its identifier, link and type strings, its image URL, the decoded
 * poster bitmap, and the loaded and loading flags that GalleryAdapter checks before it starts a
 * poster load.
 */
package com.sylevo.android;

import android.graphics.Bitmap;

public final class GalleryItem {

    public Bitmap poster;

    public String vid;
    public String tid;
    public String url;
    public String type;

    public String imageUrl;

    public boolean loaded;
    public boolean loading;

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();

        // Only tid, type, url and vid are printed; the bitmap, the image URL and the flags are
        // left out.
        b.append(" tid:" + this.tid);
        b.append(" type:" + this.type);
        b.append(" url:" + this.url);
        b.append(" vid:" + this.vid);

        return b.toString();
    }
}
