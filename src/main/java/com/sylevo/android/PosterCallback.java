/*
 * Called by PosterLoadThread once a poster bitmap has downloaded and decoded.
 */
package com.sylevo.android;

/**
 * 图片下载完成回调函数
 */
public interface PosterCallback {
	void onPosterLoaded();
}
