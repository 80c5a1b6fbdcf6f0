/*
 * Backs the upload list, with uploads in progress first and published videos after them. Rows are
 * bound through a cached ViewHolder, show a date only on the first item of each day as flagged by
 * updateDateHeaders, and get listeners that send clicks to actionHandler, the host fragment or a
 * delete dialog. Upload rows are tagged with their remote key so updateProgress can repaint one
 * row in place, and video thumbnails with their URL so AdapterImageCallback can fill them in
 * later.
 */
package com.sylevo.android;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevo.vo.UploadInfo;
import com.sylevo.vo.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class UploadAdapter extends BaseAdapter {
	Activity activity;
	View container; // the top view container
	/**
	 * Published videos (VideoInfo), shown after all uploads.
	 */
	private ArrayList videoList;
	/**
	 * Queued and running uploads (UploadInfo), shown first; UploadingDeleteConfirmListener removes
	 * from it directly.
	 */
	ArrayList uploadList;
	Handler uploadHandler;
	/**
	 * Day of the previous item during updateDateHeaders; it carries over from the upload list into
	 * the video list.
	 */
	private String lastDate = null; // last date string
	private LayoutInflater inflater;
	int visibleCount = 0;
	Handler actionHandler;
	/**
	 * Set by DeleteConfirmListener and forwarded to uploadHandler when the delete succeeds.
	 */
	VideoInfo selectedVideo = null; // current selected video to
									// delete
	private ImageLoader imageLoader; // 图片加载控件
	UploadFragment host;

	public UploadAdapter(UploadFragment host, Activity activity,
			View container, ArrayList videoList, ArrayList uploadList,
			Handler uploadHandler) {
		this.host = host;
		actionHandler = new ListActionHandler(this);
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.container = container;
		this.videoList = videoList;
		this.uploadList = uploadList;
		updateDateHeaders();
		this.uploadHandler = uploadHandler;
		
		if(imageLoader==null)
		imageLoader=new ImageLoader();
	}

	/**
	 * Maps a non-zero upload status to a label string: 1 and 7 keep upload_success_verify, 2, 3, 4
	 * and 8 have their own strings, and others, e.g. 5, get the generic uploading text.
	 */
	private static int getStateText(int i) {
		int reid = R.string.upload_success_verify;
		System.out.println("TODO: UploadApapter getUploadInfoStateString() i:"
				+ i);
		switch (i) {
		case 1:
		case 7:
			break;
		case 2:// 上传失败
			reid = R.string.uploading_error_default;
			break;
		case 3:// 在上传队列中等待
			reid = R.string.upload_queue_wait;
			break;
		case 4:
			reid = R.string.uploading_cancel;
			break;
		case 8:// 暂停
			reid = R.string.uploading_paused;
			break;
		default:
			reid = R.string.uploading;
			break;
		}
		return reid;
	}

	/**
	 * False while lastDate is null, so the first item scanned always starts a day.
	 */
	private boolean isLastDate(String date) {
		return date.equals(lastDate);
	}

	/**
	 * Sets firstOfDay on each item so a date shows only where the day changes: uploads compare
	 * createTime as year-month-day, videos the pubDate text before its first space. Because
	 * lastDate is not reset between lists, a first video on the last upload's day gets no header.
	 */
	public final void updateDateHeaders() {
		lastDate = null;
		if (uploadList != null) {
			for (int i = 0; i < uploadList.size(); i++) {
				UploadInfo uplinfo = (UploadInfo) uploadList.get(i);
				String date = null;
				long createDate = uplinfo.getCreateTime();
				date = new SimpleDateFormat("yyyy-MM-dd").format(createDate);
				if (isLastDate(date)) {
					uplinfo.firstOfDay = false;
				} else {
					lastDate = date;
					uplinfo.firstOfDay = true;
				}
			}
		}
		if (videoList != null) {
			for (int i = 0; i < videoList.size(); i++) {
				VideoInfo video = (VideoInfo) videoList.get(i);
				String date = null;
				// Requires a space in pubDate; with none, indexOf gives -1 and substring throws.
				date = video.pubDate.substring(0, video.pubDate.indexOf(" "));
				if (isLastDate(date)) {
					video.firstOfDay = false;
				} else {
					lastDate = date;
					video.firstOfDay = true;
				}
			}
		}
	}

	public final void updateProgress(UploadInfo uploadinfo) {
		// The row is found by the remote key getView puts on its layout; rows not on screen are
		// skipped.
		View v = container.findViewWithTag(uploadinfo.getRemoteKey());
		if (v != null) {
			ProgressBar bar = (ProgressBar) v
					.findViewById(R.id.upload_progress);
			TextView textradio = (TextView) v.findViewById(R.id.uploading_text);
			int progress = uploadinfo.getProgress();
			bar.setProgress(progress);
			ImageView btnPlayOrPause = (ImageView) v
					.findViewById(R.id.btn_play_pause);
			// Status 0 is actively uploading, with percentage and pause icon; other statuses show
			// their label and a continue icon.
			if (uploadinfo.getStatus() == 0) {
				textradio.setText("上传中 - " + progress + "%");
				btnPlayOrPause.setImageResource(R.drawable.btn_pause);
			} else {
				textradio
						.setText(getStateText(uploadinfo.getStatus()));
				btnPlayOrPause.setImageResource(R.drawable.btn_continue);
			}
		}
	}

	public final void setUploadList(ArrayList uploadList) {
		this.uploadList = uploadList;
		updateDateHeaders();
	}

	@Override
	public final int getCount() {
		// Both lists must be non-null; uploads take the first positions.
		return uploadList.size() + videoList.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		View.OnClickListener clistener = null;
		ViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null)
			holder = (ViewHolder) convertView.getTag();
		else {
			convertView = inflater.inflate(R.layout.videoinfo_item, null);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView
					.findViewById(R.id.video_pic);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.dayText = (TextView) convertView
					.findViewById(R.id.upload_day);
			holder.monthText = (TextView) convertView
					.findViewById(R.id.upload_month);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.upload_progress);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.uploading_text);
			holder.categoryText = (TextView) convertView
					.findViewById(R.id.video_category_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.video_time);
			holder.briefText = (TextView) convertView
					.findViewById(R.id.video_brief);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.btn_delete);
			holder.playPauseButton = (ImageView) convertView
					.findViewById(R.id.btn_play_pause);
			holder.bottomImage = (ImageView) convertView
					.findViewById(R.id.buttom_img);
			holder.rowLayout = convertView.findViewById(R.id.rl);
			convertView.setTag(holder);
		}
		// Clears an upload's key from a recycled row, so updateProgress cannot paint into it while
		// it shows a video.
		holder.rowLayout.setTag(null);
		// Likewise a URL left on the picture would let a late image land in this row.
		holder.picture.setTag(null);
		holder.picture.setImageResource(R.drawable.img_loading);
		holder.picture.setClickable(false);

		// Positions below the upload count are uploads; others index videoList after subtracting
		// it, e.g. with 2 uploads, position 3 is video 1.
		boolean isInUploading = uploadList.size() >= 0
				&& position < uploadList.size();
		if (!isInUploading) {
			// not uploading video list
			VideoInfo vi = (VideoInfo) videoList.get(position
					- uploadList.size());
			if (vi.firstOfDay) {
				// For a pubDate like 'yyyy-MM-dd HH:mm' the split gives the month at index 1 and
				// 'dd HH:mm' at index 2, which is cut at the space to leave the day.
				String[] YMDdate = vi.pubDate.split("-");
				YMDdate[2] = YMDdate[2].substring(0, YMDdate[2].indexOf(" "));
				holder.dayText.setVisibility(View.VISIBLE);
				holder.monthText.setVisibility(View.VISIBLE);
				holder.dayText.setText(YMDdate[2] + "日");
				holder.monthText.setText(YMDdate[1] + "月");
			} else {
				holder.dayText.setVisibility(View.INVISIBLE);
				holder.monthText.setVisibility(View.INVISIBLE);
			}
			if(vi.getSmallImageUrl()!=null&&vi.getSmallImageUrl().trim().length()!=0){
				// The tag lets AdapterImageCallback find this ImageView by URL. If the row is
				// reused first, the late image is dropped.
				holder.picture.setTag(vi.getSmallImageUrl());
				// A non-null drawable is shown now; otherwise the placeholder stays until
				// AdapterImageCallback finds this view by its URL tag.
				Drawable cachedImage =  imageLoader.loadImage(vi.getSmallImageUrl(), new AdapterImageCallback(this));  
	            if (cachedImage != null) { 
	            	 holder.picture.setImageDrawable(cachedImage);  
	            }else{
	            	holder.picture.setImageResource( R.drawable.img_loading);
	            }
			}else{
				holder.picture.setImageResource( R.drawable.img_loading);
			}
			holder.title.setText(vi.title);
			holder.timeText
					.setText(vi.pubDate.substring(vi.pubDate.indexOf(" ") + 1));
			holder.briefText.setText(vi.brief);
			holder.categoryText.setText(vi.categoryName);

			holder.title.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
			// transcodeStatus 0 shows a transcoding label; otherwise the label is GONE.
			if(vi.transcodeStatus==0){
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("转码中");
			}else{
				holder.statusText.setVisibility(View.GONE);
			}
			// Each video row gets delete and play listeners holding its VideoInfo; both route
			// through actionHandler.
			clistener =  new DeleteClickListener(this, vi);// videoinfo
			holder.deleteButton.setOnClickListener(clistener);
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.playPauseButton.setImageResource(R.drawable.btn_play);
			clistener =  new PlayClickListener(this, vi);// videoinfo
			holder.playPauseButton.setOnClickListener(clistener);
		} else {
			UploadInfo uplinfo = (UploadInfo) uploadList.get(position);
			holder.categoryText.setText(uplinfo.getCategoryName());
			holder.title.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.title.setText(uplinfo.getTitle());
			holder.briefText.setText(uplinfo.getDescription());

			long crtTime = uplinfo.getCreateTime();
			String timeString = new SimpleDateFormat("HH:mm:ss")
					.format(crtTime);
			holder.timeText.setText(timeString);

			if (uplinfo.firstOfDay) {
				long createDate = uplinfo.getCreateTime();
				// Spaces in the pattern let the split yield year, month and day.
				String date = new SimpleDateFormat("yyyy MM dd")
						.format(createDate);
				String[] YMDdate = date.split(" ");
				holder.dayText.setVisibility(View.VISIBLE);
				holder.monthText.setVisibility(View.VISIBLE);
				holder.dayText.setText(YMDdate[2] + "日");
				holder.monthText.setText(YMDdate[1] + "月");
			} else {
				holder.dayText.setVisibility(View.INVISIBLE);
				holder.monthText.setVisibility(View.INVISIBLE);
			}
			// The upload thumbnail is rebuilt from the local file on every bind.
			Drawable smd = new BitmapDrawable(uplinfo.createThumbnail(activity,
					uplinfo.getFilePath()));
			holder.picture.setImageDrawable(smd);
			// This tag is what updateProgress searches for.
			holder.rowLayout.setTag(uplinfo.getRemoteKey());
			int progress = uplinfo.getProgress();
			holder.progressBar.setProgress(progress);
			if (uplinfo.getStatus() == 0) {
				holder.statusText.setText("上传中 - " + progress + "%");

				holder.playPauseButton.setImageResource(R.drawable.btn_pause);
			} else {
				holder.statusText
						.setText(getStateText(uplinfo.getStatus()));
				holder.playPauseButton
						.setImageResource(R.drawable.btn_continue);
				System.out.println("======= 继续  "
						+ uplinfo.getTitle() + " position is "
						+ position);
			}
			clistener =  new ResumeClickListener(this, position);
			holder.playPauseButton.setOnClickListener(clistener);
			// Status 1 hides delete; any other status offers it behind a confirmation dialog.
			if (uplinfo.getStatus() == 1) {
				holder.deleteButton.setVisibility(View.GONE);
			} else {
				holder.deleteButton.setVisibility(View.VISIBLE);
				clistener =  new UploadingDeleteListener(this, uplinfo,
						position);
				holder.deleteButton.setOnClickListener(clistener);
			}
		}
		// INVISIBLE keeps the bottom image's space on the last row only; other rows collapse it
		// with GONE.
		if (position == getCount() - 1) {
			// last item
			System.out.println("set invisible");
			holder.bottomImage.setImageResource(R.drawable.mail);
			holder.bottomImage.setVisibility(View.INVISIBLE);
		} else {
			holder.bottomImage.setImageDrawable(null);
			holder.bottomImage.setVisibility(View.GONE);
		}
		return convertView;
	}
}
