/*
 * Shows one video's title, brief, publish date and large image. onCreate takes the video from the
 * intent, fills the views, starts a LineCountThread and requests the image from a new ImageLoader.
 */
package com.sylevo.android;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.vo.VideoInfo;

/**
 * 视频详细介绍
 */
public class VedioDetailActivity extends Activity{
	static boolean expanded = false;
	private TextView titleView;
	private TextView uploadTimeView;
	TextView contentView;
	TextView moreView;
	ImageView videoImageView;
	private ImageView backView;
	private ImageLoader imageLoader;
	/**
	 * Static so a caller can set the item before starting this activity. onCreate sets it again
	 * from the intent, which also carries the item.
	 */
	static VideoInfo video;
	static int lineCount;
	
	Handler handler = new VedioDetailHandler(this); 

	public static void setVideo(VideoInfo video) {
		VedioDetailActivity.video = video;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces any video set through setVideo; the extra's key is VideoInfo's class name.
		video = (VideoInfo) getIntent().getSerializableExtra(VideoInfo.class.getName());
		setContentView(R.layout.vediodetail);

		this.imageLoader = new ImageLoader();
		backView = (ImageView) findViewById(R.id.detail_back);
		titleView = (TextView) findViewById(R.id.detail_title);
		contentView = (TextView) findViewById(R.id.detail_content);
		uploadTimeView = (TextView) findViewById(R.id.uploadtime);
		moreView = (TextView) findViewById(R.id.detail_more);
		videoImageView = (ImageView) findViewById(R.id.vedio_img);

		backView.setOnClickListener(clickListener);
		videoImageView.setOnClickListener(clickListener);		
		titleView.setText(video.title);
		contentView.setText(video.brief);
		new LineCountThread(this).start();
		uploadTimeView.setText(video.pubDate);

		// The ImageLoader was just created, so its cache is empty and loadImage returns null after
		// starting a download task tied to VideoImageCallback.
		Drawable vedioImageDrawable = imageLoader.loadImage(video.getLargeImageUrl(), new VideoImageCallback(this));
		if (vedioImageDrawable != null)
			videoImageView.setImageDrawable(vedioImageDrawable);
		// The field is static, so each new instance resets it here instead of carrying it over.
		expanded = false;
	}	
	/**
	 * Field initializers run at construction, before onCreate, so this is already set when
	 * onCreate attaches it.
	 */
	View.OnClickListener clickListener = new VideoDetailClickListener(this);	
	View.OnClickListener moreClickListener = new ExpandContentClickListener(this);
	
}
