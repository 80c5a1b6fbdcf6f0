/*
 * Binds a list of video items to item views. setData stores the list, builds one holder per item
 * and finds its views in itemViews. bindData then writes each item's texts, requests its thumbnail
 * and sets a click listener. A cached thumbnail is shown at once, otherwise ThumbnailCallback
 * shows it later; in both cases showItem makes the item's texts visible.
 */
package com.sylevo.android;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.vo.VideoInfo;

import java.util.List;

final class VedioListBinder{
	
	/**
	 * Static, so the last clicked video is one value shared by every binder.
	 */
	static VideoInfo selectedVedio;
	
    /**
     * One loader shared by every binder.
     */
    private static ImageLoader imageLoader = new ImageLoader();
    public List items;
    public String groupType;
    public VedioItemHolder[] itemHolders;
    /**
     * Only three slots, so items may hold at most three entries; each slot must be filled before
     * setData.
     */
    public View[] itemViews = new View[3];
    /**
     * Makes the title and content of the item at the given index visible.
     * 
     * @param i index of the item
     */
    final void showItem(int i) {
        itemHolders[i].titleView.setVisibility(View.VISIBLE);
        itemHolders[i].contentView.setVisibility(View.VISIBLE);
        System.out.println(itemHolders[i].contentView.getText());
    }
    
    
    public final void bindData(){
        // Loops over itemHolders, so setData must run first, and every element of items must be a
        // VideoInfo.
        for(int i=0; i<itemHolders.length; i++){
        	VideoInfo item = (VideoInfo)items.get(i);
        	// The title is the category name after a "#", for example a category News shows as
        	// #News.
        	itemHolders[i].titleView.setText("#"+ item.categoryName);
        	itemHolders[i].contentView.setText(item.title);
        	
        	// When loadImage returns null, the slot stays without image and text until the
        	// ThumbnailCallback for index i sets them.
        	final Drawable cachedImage = imageLoader.loadImage(item.getImageUrl(),
                    new ThumbnailCallback(this, i));
            if (cachedImage != null) {
            	itemHolders[i].thumbnailView.setImageDrawable(cachedImage);
                showItem(i);
            } 
            // Only the thumbnail opens the video; the title and content views get no listener.
            itemHolders[i].thumbnailView.setOnClickListener(new VedioClickListener(this, item));
        }
	}
	
	
    
    public final void setData(List items, String groupType){
    	
    	this.groupType = groupType;
    	this.items = items;
    	// One holder per item, and itemViews[i] must be non-null for each i, since nothing here
    	// fills that array.
    	itemHolders = new VedioItemHolder[items.size()];
        for(int i=0; i<itemHolders.length; i++){
        	itemHolders[i] = new VedioItemHolder();
        	itemHolders[i].frameLayout = (FrameLayout)itemViews[i].findViewById(R.id.frame_item);
        	itemHolders[i].relativeLayout = (RelativeLayout)itemViews[i].findViewById(R.id.relative_element);
        	itemHolders[i].titleView= (TextView)itemViews[i].findViewById(R.id.vedio_item_title);
        	itemHolders[i].contentView= (TextView)itemViews[i].findViewById(R.id.vedio_item_content);
        	itemHolders[i].thumbnailView= (ImageView)itemViews[i].findViewById(R.id.vedio_content_img);
        }
    }
    
}
