/*
 * Positive button of the prompt asking whether to upload over a mobile network. It sets the
 * app-wide LAN upload flag, starts an UploadProcessor for the task that was chosen when the dialog
 * was built, and shows a "preparing" tip.
 */
package com.sylevo.android;

import android.content.DialogInterface;

import com.sylevo.android.upload.UploadProcessor;
import com.sylevo.vo.UploadInfo;

final class StartUploadClickListener
        implements DialogInterface.OnClickListener {
    final UploadFragment fragment;

    private final UploadInfo info;

    StartUploadClickListener(UploadFragment uploadFragment, UploadInfo paramUploadInfo) {
        super();
        this.fragment = uploadFragment;
        this.info = paramUploadInfo;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Sylevo.setNowLanUpload(Boolean.valueOf(true));
        new UploadProcessor(this.info).start();
        Sylevo.showTip("正在准备上传");
    }
}
