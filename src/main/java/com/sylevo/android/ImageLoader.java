package com.sylevo.android;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 异步加载图片
 */
public final class ImageLoader {
	public boolean loaded;
	/**
	 * Maps an image URL to a SoftReference to its Drawable, so the GC can reclaim entries under
	 * memory pressure.
	 */
	Map imageCache = Collections.synchronizedMap(new HashMap());
	public ImageLoader() {
		
	}
	private void clearCache() {
		// Detaches each drawable's callback so a cached image no longer holds on to the view it
		// was drawn in. It runs on a download's worker thread, so it holds the map's lock against
		// the UI thread's puts.
		synchronized (imageCache) {
			Iterator iterator = imageCache.keySet().iterator();
			while(iterator.hasNext()) {
				String keyStr = (String) iterator.next();
				SoftReference softReference  = (SoftReference) imageCache.get(keyStr);
				Drawable d = (Drawable) softReference.get();
				if (d != null)
					// Clear up any references to the callback
					d.setCallback(null);
				((SoftReference) imageCache.get(keyStr)).clear();
			}
			imageCache.clear();
		}
	}
	int errorCode;
	
	/**
	 * 加载图片
	 */
	public final Drawable loadImageFromUrl(String imageUrl){ 		
		URL m;
		InputStream is = null;
		Drawable d = null;
		System.out.println("加载图片 AsyncImageLoader loadImageFromUrl [" + imageUrl + "]");
		try {
			m = new URL(imageUrl);
			is = (InputStream) m.getContent();
			d = Drawable.createFromStream(is, "src");
			// errorCode is 1 on success and 0 when fetching or decoding failed.
			errorCode = d != null ? 1 : 0;
		} catch (OutOfMemoryError localOutOfMemoryError) {
			// Running out of memory drops the whole cache before giving up on this image.
			clearCache();
			errorCode = 0;
			d = null;
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 0;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
		
		return d; 
	}		
	public final Drawable loadImage(String imgUrl, ImageLoadCallback imageLoadCallback) {	
				
		// A cached image is returned at once. Otherwise null is returned and the result arrives
		// through imageLoadCallback after the background task.
		ImageResultHandler resulthandler = new ImageResultHandler(this, imageLoadCallback, imgUrl);		
		// check if the image is in the cache
		if (imageCache.containsKey(imgUrl)) {
			Drawable cacheImg = (Drawable) ((SoftReference) imageCache.get(imgUrl)).get();
			if (cacheImg != null) {
				return cacheImg;
			}
		}		
		// if the image was not in the cache, start a new task to fetch it
		ImageLoadTask imgLoadTask = new ImageLoadTask(this, imgUrl, resulthandler);
		imgLoadTask.execute(new Void[0]);
		return null;
	}
}
