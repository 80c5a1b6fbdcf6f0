/*
 * Handles row actions on the main thread, keyed by message code. Codes 111 and 222 come from row
 * clicks (delete and play); 2000 and 8000 are delete results from the HTTP task. A successful
 * delete forwards selectedVideo to the upload handler as 2002; a failure shows a tip and dismisses
 * the loading dialog.
 */
package com.sylevo.android;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.sylevo.play.PlayLauncher;
import com.sylevo.play.tools.LoadingDialogManager;
import com.sylevo.vo.VideoInfo;

final class ListActionHandler extends Handler {
	final UploadAdapter adapter;

	ListActionHandler(UploadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 111:
			final VideoInfo vi = (VideoInfo) msg.obj;
			new AlertDialog.Builder(adapter.activity)
			.setTitle("提示")
			.setMessage("确定要删除吗？")
			.setPositiveButton("确定",new DeleteConfirmListener(this, vi))
			.setNegativeButton("取消",new NoopCancelListener(this))
			.setCancelable(true).show();
			break;
		case 222:
			VideoInfo video = (VideoInfo) msg.obj;
			// A transcodeStatus of 0 means the video is not ready yet, so only a tip is shown.
			if(video.transcodeStatus==0){
				Sylevo.showTip("正在转码中，请稍后观看！");
			}else{
				PlayLauncher.launch(this.adapter.activity,video.filePath,video.title);
			}
			break;
		case 2000:
			System.out.println("不在上传中 删除成功");
			Sylevo.showTip("删除成功！");
			this.adapter.uploadHandler.sendMessage(Message.obtain(this.adapter.uploadHandler,
					2002,this.adapter.selectedVideo));
			break;
		case 8000:
			System.out.println("不在上传中 删除失败");
			Sylevo.showTip("删除失败，请重试！");
			LoadingDialogManager.dismissLoading();
			break;
		}
	}
}
