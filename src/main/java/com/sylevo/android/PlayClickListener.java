/*
 * Click handler for a published video's play button; posts message 222 with the video to the
 * adapter's action handler, which plays it or shows a transcoding tip.
 */
package com.sylevo.android;

import android.os.Message;
import android.view.View;

import com.sylevo.vo.VideoInfo;

final class PlayClickListener implements View.OnClickListener {
	final UploadAdapter adapter;
	private final VideoInfo vi;

	PlayClickListener(UploadAdapter adapter, VideoInfo vi) {
		this.adapter = adapter;
		this.vi = vi;
	}

	@Override
	public final void onClick(View v) {
		System.out.println("播放视频");
		Message m = Message.obtain();
		m.what = 222;
		m.obj = vi;
		this.adapter.actionHandler.sendMessage(m);
	}
}
