/*
 * Click handler for a published video's delete button; it posts message 111 with the video to the
 * adapter's action handler, which then asks for confirmation.
 */
package com.sylevo.android;

import android.os.Message;
import android.view.View;

import com.sylevo.vo.VideoInfo;

final class DeleteClickListener implements View.OnClickListener {
	final UploadAdapter adapter;
	private final VideoInfo vi;

	DeleteClickListener(UploadAdapter adapter, VideoInfo vi) {
		this.adapter = adapter;
		this.vi = vi;
	}

	@Override
	public final void onClick(View v) {
		System.out.println("不在上传中删除");
		Message m = Message.obtain();
		m.what = 111;
		m.obj = vi;
		this.adapter.actionHandler.sendMessage(m);
	}
}
