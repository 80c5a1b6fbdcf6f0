/*
 * Downloads one gallery item's image on its own thread. run marks the item as loading, reads the
 * URL into memory, decodes it, stores the bitmap on the item and clears the loading flag. When a
 * bitmap results and a gallery was given, it calls the callback from this worker thread, so
 * setCallback has to be called before start.
 */
package com.sylevo.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sylevo.play.tools.PlayApplication;
import com.sylevo.widget.SylevoGallery;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片读取线程
 */
public final class PosterLoadThread extends Thread {
	private PosterCallback callback;
	private SylevoGallery gallery;
	private GalleryItem poster;

	public PosterLoadThread(GalleryItem mPoster, SylevoGallery mGallery) {
		poster = mPoster;
		gallery = mGallery;
		setName("LoadPosterThread");
	}
	
	/**
	 * 下载图片
	 */
	private static Bitmap downloadBitmap(GalleryItem item) {
		Bitmap bitmap = null;
		try (BufferedInputStream inputStream = new BufferedInputStream(
					(new URL(item.imageUrl)).openStream(), 8000)) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			BufferedOutputStream outputStream = new BufferedOutputStream(byteArrayOutputStream, 8000);
			copyStream(inputStream, outputStream);
			outputStream.flush();
			// decodeByteArray returns null for bytes that are not an image, which run treats like
			// a failed download.
			bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
			PlayApplication.buildFileKey(item);
			
		} catch (IOException ioex) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 把输入流的数据写入输出流
	 */
	private static void copyStream(InputStream srcInputStream,
			OutputStream outStream) throws IOException {
		byte[] buff = new byte[256];
		int readCnt = 0;
		// read returns -1 only at end of stream, so the loop copies everything up to that point.
		while ((readCnt = srcInputStream.read(buff)) >= 0) {
			outStream.write(buff, 0, readCnt);
		}
	}

	/**
	 * 设置回调函数
	 */
	public final void setCallback(PosterCallback callback) {
		this.callback = callback;
	}

	/**
	 * 下载图片，完成后回调
	 */
	public final void run() {
		
		poster.loading = true;
		poster.poster = downloadBitmap(poster);
		poster.loading = false;

		if (poster.poster != null) {
			poster.loaded = true;
		}
		if ((gallery != null) && poster.loaded) {
			this.callback.onPosterLoaded();
		}
	}
}
