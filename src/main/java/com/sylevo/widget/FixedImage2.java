/*
 * An async image view that draws a play icon centred over its image and, once setVideoSize gives
 * both dimensions, sizes itself to the video's aspect ratio. Width becomes the smaller of the
 * video's shorter side and the base measured width; viewW and viewH keep that size for drawing.
 */
package com.sylevo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.sylevo.android.R;

import org.peltevo.library.bitmaploader.views.AsyncImageView;

public class FixedImage2 extends AsyncImageView {
    int scale = 1;
    int viewW, viewH, videoW, videoH;

    public FixedImage2(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedImage2(final Context context) {
        super(context);
    }

    public FixedImage2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setVideoSize(final int _videoW, final int _videoH) {
        this.videoW = _videoW;
        this.videoH = _videoH;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final Bitmap playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_play);
        // viewW and viewH stay 0 until a measure with a video size, offsetting the icon up and
        // left.
        canvas.drawBitmap(playIcon, (viewW - playIcon.getWidth()) / 2, (viewH - playIcon.getHeight()) / 2, null);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if ((videoW == 0) || (videoH == 0)) {
            return;
        }
        int videoScaleW = 0;
        if (videoW < videoH) {
            videoScaleW = videoW;
        } else {
            videoScaleW = videoH;
        }
        viewW = getMeasuredWidth();
        if (viewW < videoScaleW) {
            videoScaleW = viewW;
        }
        viewW = videoScaleW;
        // For a 1280x720 video in a 480 px view: shorter side 720, capped to 480, height 480 * 720
        // / 1280 = 270.
        viewH = viewW * videoH / videoW;
        this.setMeasuredDimension(viewW, viewH);
        forceLayout();
    }
}
