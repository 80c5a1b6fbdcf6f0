/*
 * Serializable video record with public metadata fields and three image URLs behind accessors.
 * Setting the main image URL also derives the small variant, and a separate setter derives the
 * large one. Both rewrite a fixed host to AppConfig.devHost when AppConfig.loggedIn is true.
 */
package com.sylevo.vo;

import com.sylevo.android.AppConfig;

/*** 视频实体.
 * 
 *
 */
public final class VideoInfo implements java.io.Serializable{
	
	/** id*/
    public String videoId;

    public boolean firstOfDay;

    private String imageUrl;
    
    private String smallImageUrl;
    
    private String largeImageUrl;
    
    public String brief;

    public String pubDate;
    
    public int pageViews;
    
    public int reputation;

    public int supportTimes;

    public String category;

    public String filePath;

    public int hot;

    public String lastUpdate;

    public int id;
    
    public int status;

    public String intro;

    public float rating;

    public int discussCount;

    public String actors;

    public String playUrl;

    public String title;

    public String director;

    public String categoryName;

    public int opposeTimes;

    public String categoryId;

    public int transcodeStatus;

    public String tags;

    public int state;
    
    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String iUrl) {

    	// A null or blank URL is stored as given and smallImageUrl keeps its old value.
    	if (iUrl != null && iUrl.trim().length() > 0) {
    		if (AppConfig.loggedIn) {
    			iUrl = iUrl.replace("pic.media.example", AppConfig.devHost);
    		}
    		// Every ".jpg" is replaced, so a path ending in "1.jpg" gives "1-s.jpg"; a URL without
    		// ".jpg" makes the small URL equal the main one.
    		smallImageUrl = iUrl.replace(".jpg", "-s.jpg");
    	}
        // The main URL keeps the host rewrite but not the "-s" suffix.
        imageUrl = iUrl;
    }

    public final String getSmallImageUrl() {
		return smallImageUrl;
	}
    
    public final void setLargeImageUrl(String iUrl) {

    	if (iUrl != null && iUrl.trim().length() > 0) {
    		if (AppConfig.loggedIn) {
    			iUrl = iUrl.replace("pic.media.example", AppConfig.devHost);
    		}
    		// Only the large URL gets the "-b" suffix; imageUrl and smallImageUrl are not touched.
    		iUrl = iUrl.replace(".jpg", "-b.jpg");
    	}
    	largeImageUrl = iUrl;
    }
    
    public final String getLargeImageUrl() {
		return largeImageUrl;
	}
    
	@Override
    public final String toString() {
        
        final StringBuffer sb = new StringBuffer();
        // Only imageUrl and videoId are printed, which keeps HomeChannel's item listing short.
        sb.append(" [videoInfo]");
        sb.append("{");
        sb.append("imageURL:");
        sb.append(imageUrl);
        sb.append(" vid:");
        sb.append(this.videoId);
        sb.append("}");

        return sb.toString();
    }

}
