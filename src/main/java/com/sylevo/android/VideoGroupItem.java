/*
 * Holds one home group's layout type string and its videos; VideoGroupAdapter reads the type to
 * choose a row layout and binds the videos.
 */
package com.sylevo.android;

import java.util.List;

final class VideoGroupItem
{
    private String type;
    private List videos;

    public final String getType()
    {
        return this.type;
    }

    public final void setType(String paramString)
    {
        this.type = paramString;
    }

    public final void setVideos(List paramList)
    {
        this.videos = paramList;
    }

    public final List getVideos()
    {
        return this.videos;
    }
}
