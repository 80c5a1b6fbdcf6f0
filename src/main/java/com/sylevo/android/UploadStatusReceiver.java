/*
 * Receives upload-event broadcasts for the fragment that registered it in onResume. A broadcast
 * without an UploadInfo extra rebuilds the local task list, hands it to the adapter and posts
 * message 7 so the handler redraws. A broadcast with an UploadInfo looks for rows with the same
 * remote key. It removes a matching row when the info is not recoverable, and otherwise replaces
 * the row and updates its progress.
 */
package com.sylevo.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.sylevo.vo.UploadInfo;

final class UploadStatusReceiver extends BroadcastReceiver
{
    final UploadFragment fragment;

    UploadStatusReceiver(UploadFragment uploadFragment)
    {
        super();
        this.fragment = uploadFragment; 

  }

  public final void onReceive(Context context, Intent intent)
  {
    System.out.println("上传列表状态有更新了 。。。。。。");
    // The extra is stored under the UploadInfo class name.
    UploadInfo localUI = intent.getParcelableExtra(UploadInfo.class.getName());
    if (localUI == null)
    {
      this.fragment.loadUploadInfos();
      UploadFragment.uploadAdapter.setUploadList(this.fragment.uploadItems);
      Message localMessage = Message.obtain();
      localMessage.what = 7;
      this.fragment.handler.sendMessage(localMessage);
      return;
    }
    if ((this.fragment.uploadItems == null) || (this.fragment.uploadItems.isEmpty())){
      return;
    }
    for (int i = 0; ; i++)
    {
      if (i >= this.fragment.uploadItems.size())
      {
        return;
      }
      // Rows are matched by comparing remote key strings.
      if (((UploadInfo)this.fragment.uploadItems.get(i)).getRemoteKey().equals(localUI.getRemoteKey()))
      {
    	  if (!localUI.isRecoverable())
        {
          this.fragment.uploadItems.remove(i);
          // A removed task whose status is 1 or 9 triggers forceReload, which refreshes both the
          // local and the server lists.
          if ((localUI.getStatus() == 1) || (localUI.getStatus() == 9))
            this.fragment.forceReload();
        }
        else
        {
          this.fragment.uploadItems.set(i, localUI);
          // The row is replaced in place and only that task's progress display is refreshed.
          UploadFragment.uploadAdapter.updateProgress(localUI);
        }
      }
    }
  }
}
