/*
 * Holder for one image entry: a bitmap with its name, description and source URL, kept in private
 * fields with plain getters and setters and no checks.
 */
package com.sylevo.vo;

import android.graphics.Bitmap;

public final class ImageItem {

    private Bitmap image;
    
    private String name;

    private String description;

    private String url;
    
    public final String getName() {
        return name;
    }

    public final void setImage(Bitmap image) {
        // Stores the reference as given; the bitmap is not copied.
        this.image = image;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final Bitmap getImage() {
        return this.image;
    }

    public final void setUrl(final String url) {
        this.url = url;

    }

    public final String getUrl() {
        return this.url;
    }

}
