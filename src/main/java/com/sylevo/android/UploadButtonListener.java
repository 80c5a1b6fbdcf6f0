/*
 * Validates the upload form and queues the chosen video for upload. Clicks are rejected with a tip
 * when a file is already uploading, no video is set, the file is missing, or title, description or
 * category is blank, checked in that order. On mobile data without prior permission a confirmation
 * dialog asks first, and UploadConfirmListener then calls startUpload.
 */
package com.sylevo.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.sylevo.android.upload.UploadDao;
import com.sylevo.android.upload.UploadProcessor;
import com.sylevo.vo.UploadInfo;

import java.io.File;

final class UploadButtonListener implements View.OnClickListener {
	final UploadActivity activity;

	UploadButtonListener(UploadActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if (activity.currentVideo != null && activity.isFileUploading()) {
			Sylevo.showTip("文件正在上传");
			return;
		}

		if (activity.currentVideo == null) {
			Sylevo.showTip("不是视频文件");
			return;
		}
		File videoFile = new File(activity.currentVideo.getName());
		if (!videoFile.exists()) {
			Sylevo.showTip("文件不存在");
			return;
		}
		final String title = activity.titleInput.getText().toString().trim();
		final String description = activity.descInput.getText().toString();
		if (title.trim().equals("")) {
			Sylevo.showTip("请输入视频标题");
			activity.titleInput.requestFocus();
			return;
		} else if (description.trim().equals("")) {
			Sylevo.showTip("请输入视频描述");
			activity.descInput.requestFocus();
			return;
		}
		if (activity.categoryId == null || activity.categoryId.trim().equals("")) {
			Sylevo.showTip("请选择分类");
			return;
		}
		// 如果不是wifi网络上传
		if (!Sylevo.isNowLanUpload()
				&& !Sylevo.isWifiConnected()) {
			// Without wifi and without the flag set by an earlier confirmation, ask before using
			// mobile data.
			new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("是否允许使用2G/3G网络上传？")
				.setPositiveButton("允许",new UploadConfirmListener(this, title, description))
		   		.setNegativeButton("放弃",new CancelDialogListener(this))
		   		.setCancelable(false)
		  		.show();
		} else {// WIFI
			startUpload(title, description);
		}
	}
	/**
	 * The upload is queued only when Sylevo.isLoggedIn is set. Otherwise the login/register
	 * screen opens with request code RESULT_AGREEMENT_ACCEPTED.
	 */
	final void startUpload(final String title, final String description) {
		if (Sylevo.isLoggedIn) {
			UploadInfo info = new UploadInfo();
			info.setTitle(title);
			info.setDescription(description);
			info.setCategoryId(activity.categoryId);
			info.setCategoryName(activity.categoryName);
			info.setFilePath(activity.currentVideo.getName());
			info.setUserId(Sylevo.getPref("uid"));
			// The remote key is the current time in milliseconds with its first five digits
			// dropped; a 13-digit time leaves its last 8 digits.
			String remoteKey = System.currentTimeMillis() + "";
			remoteKey = remoteKey.substring(5);
			info.setRemoteKey(remoteKey);
			info.setCreateTime(System.currentTimeMillis());
			// The upload thread starts and the screen closes only when the record was stored;
			// otherwise nothing is shown to the user.
			if (UploadDao.insert(info)) {
				new UploadProcessor(info).start();
				Sylevo.showTip("正在准备上传");
				activity.finish();
			} else {
				System.out.println("。。。。。。。。 插入队列失败。。。。。");
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, LoginNRegisterActivity.class);
			activity.startActivityForResult(intent,
					UploadActivity.RESULT_AGREEMENT_ACCEPTED);
		}
	}
}
