/*
 * Static helpers for media files: a video thumbnail looked up through MediaStore by display name,
 * a copy of a bitmap with rounded corners, and a file's MD5 as lowercase hex, built by getFileMd5
 * with bytesToHex.
 */
package com.sylevo.android.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MediaUtils {

	public static Bitmap getVideoThumbnail(Activity act, String filename) {
		Bitmap bitmap = null;
		ContentResolver testcr = act.getContentResolver();
		String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME };
		String whereClause = MediaStore.Video.Media.DISPLAY_NAME + "=?";
		Cursor c = testcr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
				whereClause, new String[] { String.valueOf(filename) }, null);

		// Only the first matching row is used; with no match the cursor is still closed and null
		// is returned. inSampleSize 1 asks for the thumbnail without downsampling.
		if (c.getCount() > 0) {
			c.moveToFirst();
			int _id = c.getInt(0);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(testcr, _id,
					MediaStore.Video.Thumbnails.MINI_KIND, options);
		}
		c.close();
		return bitmap;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 5;

		paint.setAntiAlias(true);
		// Clears to transparent and paints an opaque rounded rect of radius 5 px, then SRC_IN
		// keeps source pixels only where that shape is opaque, so the corners stay transparent;
		// the paint colour only supplies the mask.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Reads the file in 1 KB chunks into the digest; returns null if the file cannot be opened or
	 * read, after printing the stack trace.
	 */
	public static String getFileMd5(String filename) {
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		String md5 = null;
		int len;
		try {
			in = new FileInputStream(filename);
			digest = MessageDigest.getInstance("MD5");
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			md5 = bytesToHex(digest.digest());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return md5;
	}

	private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f' };

	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer(bytes.length * 2);
		int digital;

		// Java bytes are signed, so negatives are shifted into 0..255 before splitting into two
		// hex digits; e.g. byte -1 becomes 255, high 15 and low 15, giving "ff". A 16-byte MD5
		// yields 32 characters.
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];
			if (digital < 0) {
				digital += 256;
			}
			int high = digital / 16;
			int low = digital % 16;

			md5str.append(hexDigits[high]).append(hexDigits[low]);
		}
		return md5str.toString();
	}

}
