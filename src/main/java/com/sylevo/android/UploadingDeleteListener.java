/*
 * Delete button of an upload row: opens a cancelable confirmation dialog whose positive button
 * carries this upload and its row position to UploadingDeleteConfirmListener, and whose negative
 * button does nothing.
 */
package com.sylevo.android;

import android.app.AlertDialog;
import android.view.View;

import com.sylevo.vo.UploadInfo;

final class UploadingDeleteListener implements View.OnClickListener {
	final UploadAdapter adapter;
	private final UploadInfo uplinfo;
	private final int position;

	UploadingDeleteListener(UploadAdapter adapter, UploadInfo info,
			int position) {
		this.adapter = adapter;
		uplinfo = info;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		System.out.println("正在上传中删除");
		new AlertDialog.Builder(adapter.activity)
		.setTitle("提示")
		.setMessage("确定要删除吗？")
		.setPositiveButton("确定",new UploadingDeleteConfirmListener(this, uplinfo, position))
		.setNegativeButton("取消",new UploadingDeleteCancelListener(this))
		.setCancelable(true).show();
	}
}
