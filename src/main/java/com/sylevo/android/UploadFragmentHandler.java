/*
 * Processes messages on the Looper of the thread that created it and updates the shared
 * UploadFragment and its static adapter. 1104 and 1105 carry the results of fetchNextPage, 2001
 * and 2002 handle a removed task or a deleted video, 2003 reloads the server list, and 7 comes
 * from UploadStatusReceiver after it rebuilds the local list. Each case that touches the adapter
 * checks it for null, because the adapter exists only after onCreateView.
 */
package com.sylevo.android;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sylevo.android.upload.UploadDao;
import com.sylevo.android.upload.UploadProcessor;
import com.sylevo.play.tools.LoadingDialogManager;
import com.sylevo.results.ResultParser;
import com.sylevo.vo.UploadInfo;
import com.sylevo.vo.VideoInfo;

final class UploadFragmentHandler extends Handler {
    final UploadFragment fragment;

    UploadFragmentHandler(UploadFragment uploadFragment) {
        super();
        this.fragment = uploadFragment;
    }

    public final void handleMessage(Message msg) {
        UploadInfo uploadInfo = null;
        super.handleMessage(msg);
        switch (msg.what) {
        // Success: msg.obj is the response text.
        case 1104:
            System.out.println("收到 我的视频列表 " + msg.obj);
            // The parser fills uploadPage and receives loading while it is still true; the flag is
            // cleared only on the next line.
            new ResultParser((String) msg.obj, this.fragment.uploadPage).parseResults(this.fragment.loading);
            this.fragment.loading = false;
            this.fragment.loadSuccess = true;
            LoadingDialogManager.dismissLoading();
            // onScrolled compares this count against totalCount to decide on the next page.
            this.fragment.uploadPage.loadedCount = this.fragment.uploadPage.items.size();
            // The empty view appears only when both lists are empty; 0 server items with 2 local
            // tasks keeps it hidden.
            if (this.fragment.uploadPage.loadedCount == 0
                    && (this.fragment.uploadItems == null || this.fragment.uploadItems.size() == 0)) {
                this.fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.fragment.emptyView.setVisibility(View.GONE);
            }

            if (UploadFragment.uploadAdapter != null) {
                UploadFragment.uploadAdapter.updateDateHeaders();
                UploadFragment.uploadAdapter.notifyDataSetChanged();
                UploadFragment.notifyListUpdated();
            }

            // Shown on every successful load once a 2003 login retry has been started.
            if (this.fragment.loginRetryPending) {
                Sylevo.showTip("上传取消，出现异常");
            }
            break;

        // Failure: clearing loading lets reload and onScrolled try again.
        case 1105:
            this.fragment.loadSuccess = false;
            this.fragment.loading = false;
            LoadingDialogManager.dismissLoading();
            // "1" means the login failed; anything else is shown as the error text
            String str = (String) msg.obj;
            // Calling equals on the literal also handles a null msg.obj.
            boolean bool = "1".equals(str);
            if (bool)
                str = "登录失败，请检查登录账户并重试！";
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
            // A general error offers Retry and Give up; a login failure offers OK, which opens the
            // login screen, and Cancel.
            if (!bool)
                builder.setMessage(str).setCancelable(false)
                        .setPositiveButton("重试", new RetryClickListener(this.fragment))
                        .setNegativeButton("放弃", new DismissClickListener(this.fragment));
            else
                builder.setMessage(str).setCancelable(false)
                        .setPositiveButton("确定", new LoginClickListener(this.fragment))
                        .setNegativeButton("取消", new CancelClickListener(this.fragment));
            // Stored in confirmDialog so reload and the dialog's listeners can dismiss it.
            this.fragment.confirmDialog = builder.create();
            fragment.confirmDialog.show();
            break;

        // If the task is UploadProcessor's current task, the current task object is set to status
        // 4; otherwise the row is removed from UploadDao and given status 4.
        case 2001:
            uploadInfo = (UploadInfo) msg.obj;
            if (uploadInfo != null) {
                if (UploadProcessor.isCurrentTask(uploadInfo)) {
                    UploadProcessor.getCurrentTask().setStatus(4);
                } else {
                    UploadDao.remove(uploadInfo.getRemoteKey());
                    uploadInfo.setStatus(4);
                }
                ((NotificationManager) Sylevo.appContext.getSystemService("notification"))
                        .cancel(Integer.parseInt(uploadInfo.getRemoteKey()));
                // The notification id is the remote key parsed as an int, so a non-numeric key
                // throws NumberFormatException; the task is then removed from UploadDao by its key
                // in both branches.
                UploadDao.remove(uploadInfo.getRemoteKey());

            }
            break;

        // The deleted video is removed from the server items using VideoInfo equality.
        case 2002:
            VideoInfo deletedVideo = (VideoInfo) msg.obj;
            if (deletedVideo != null) {
                this.fragment.uploadPage.items.remove(deletedVideo);
                // Keeps loadedCount and totalCount in step with the removed item so the paging
                // check in onScrolled stays aligned.
                this.fragment.uploadPage.loadedCount--;
                this.fragment.uploadPage.totalCount--;
                if (UploadFragment.uploadAdapter != null) {
                    UploadFragment.uploadAdapter.updateDateHeaders();
                    UploadFragment.uploadAdapter.notifyDataSetChanged();
                }
                UploadFragment.notifyListUpdated();
            }
            // The loading dialog is dismissed even when msg.obj is null.
            LoadingDialogManager.dismissLoading();
            break;

        // With isLoggedIn set, the list reloads at once. Otherwise it logs in again in the
        // background, and that task reloads page 1 when done.
        case 2003:
            if (Sylevo.isLoggedIn)
                this.fragment.reloadFirstPage();
            else {
                this.fragment.loginRetryPending = true;
                new LoginRetryTask(this.fragment).execute(new Void[0]);
            }

            // The adapter is redrawn at once, before any new page arrives.
            if (UploadFragment.uploadAdapter != null) {
                UploadFragment.uploadAdapter.updateDateHeaders();
                UploadFragment.uploadAdapter.notifyDataSetChanged();
            }
            UploadFragment.notifyListUpdated();
            break;
        // Only redraws the adapter; the receiver has already rebuilt uploadItems and passed it to
        // the adapter.
        case 7:
            if (UploadFragment.uploadAdapter != null) {
                UploadFragment.uploadAdapter.updateDateHeaders();
                UploadFragment.uploadAdapter.notifyDataSetChanged();
            }
            UploadFragment.notifyListUpdated();
            break;
        }
    }
}
