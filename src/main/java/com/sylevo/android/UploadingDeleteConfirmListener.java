/*
 * Confirms deleting an upload: sends 2001 with the upload to the upload handler, marks it status
 * 4, removes it from the adapter's list by its bound position and refreshes the list, then sends 2
 * to the action handler.
 */
package com.sylevo.android;

import android.content.DialogInterface;
import android.os.Message;

import com.sylevo.vo.UploadInfo;

final class UploadingDeleteConfirmListener implements DialogInterface.OnClickListener {
	final UploadingDeleteListener owner;
	private final UploadInfo uplinfo;
	private final int position;

	UploadingDeleteConfirmListener(UploadingDeleteListener owner, UploadInfo info, int position){
		this.owner = owner;
		this.uplinfo = info;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.adapter.uploadHandler.sendMessage(
				Message.obtain(owner.adapter.uploadHandler, 2001, uplinfo));
		uplinfo.setStatus(4);
		owner.adapter.uploadList.remove(position);
		owner.adapter.notifyDataSetChanged(); // 重新加载列表
		owner.adapter.actionHandler.sendEmptyMessage(2);

	}
}
