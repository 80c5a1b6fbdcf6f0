/*
 * Uploads one stored task per thread, with static fields shared by all threads: currentTask is the
 * single upload slot, failedTaskIds holds keys that failed, and queueOwner holds the list revision
 * those failures belong to. startNewTask scans the stored tasks and starts a processor for pending
 * ones. run claims the slot under the class lock, or marks the task waiting, then calls
 * performUpload and up to three retries while holding wake and Wi-Fi locks. performUpload logs in,
 * checks the file, then either resumes a stored record or creates a remote file, resolves the
 * host, sets the chunk size and sends chunks through UploadSession. Events reach UploadCallback,
 * which updates the notification and moves the queue on.
 */
package com.sylevo.android.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.sylevo.android.HomeActivity;
import com.sylevo.android.R;
import com.sylevo.android.Sylevo;
import com.sylevo.vo.UploadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class UploadProcessor extends Thread {

    /**
     * Remote keys that failed under the current queueOwner; clearQueueIfOwnerChanged empties the
     * set when a different revision arrives.
     */
    static  List failedTaskIds = new ArrayList();
    /**
     * Callbacks pass this value back to startNewTask, so failures recorded under one revision keep
     * blocking its later scans.
     */
    static long queueOwner = 0;
    /**
     * Non-null while a task holds the upload slot; run sets it under the class lock, and callbacks
     * or failure paths reset it to null.
     */
    static UploadInfo currentTask = null;

    private File uploadFile;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    Notification notification;
    NotificationManager notificationManager;

    UploadInfo task;
    /**
     * Reset in run; retryUpload stops once this exceeds maxRetries, giving at most three retries
     * after the first attempt.
     */
    private int retryCount = 0;
    private final int maxRetries = 3;

    /**
     * Stores info.copy() rather than info itself; a null info leaves task null, which run checks
     * first and then returns.
     */
    public UploadProcessor(UploadInfo info) {
        if (info != null) {
            task = info.copy();
        }
    }

    /**
     * Used by startNewTask; it resets failedTaskIds before storing the task if taskListRev differs
     * from queueOwner.
     */
    private UploadProcessor(UploadInfo info, long taskListRev) {
        clearQueueIfOwnerChanged(taskListRev);
        if (info != null) {
            task = info.copy();
        }
    }

    /**
     * Reads stored tasks only while external storage is mounted; otherwise it returns a new empty
     * list, so callers can iterate without a null check.
     */
    public static List getUploadTasks() {
        List taskList = null;

        boolean hasSDCard = isSdCardMounted();
        if (hasSDCard) {

            taskList = UploadDao.getAll();
            System.out.println("getUploadTasks hasSDCard is " + hasSDCard
                    + " list size is " + taskList.size());

        } else {
            System.out.println("getUploadTasks Not hasSDCard is " + hasSDCard);
            taskList = new ArrayList();
        }
        return taskList;
    }

    /**
     * The task travels as a Parcelable extra keyed by the UploadInfo class name, and from is only
     * logged. The duplicate-upload path passes a null info.
     */
    public static void broadcastUploadEvent(UploadInfo info, String from) {
        System.out.println(">>>UploadProccess sendBroadcast from " + from);
        Intent intent = new Intent("com.sylevo.paike.broadcast_upload_event");
        Bundle bundle = new Bundle();
        bundle.putParcelable(UploadInfo.class.getName(), info);
        intent.putExtras(bundle);
        Sylevo.appContext.sendBroadcast(intent);
    }

    /**
     * Calls performUpload again while it fails and status is neither 8 nor 4. Example: retries 1,
     * 2 and 3 each call performUpload; the fourth increment gives 4 > 3, sets status 2 unless it
     * is 8 or 4, and stops.
     */
    private void retryUpload(String from) {
        while (true) {
            System.out.println("TODO: 重试重试重试UploadProcessor startRetryUploadThread() ... from " + from);

            retryCount++;
            if (retryCount > maxRetries) {
                if (task.getStatus() != 8 && task.getStatus() != 4)
                    task.setStatus(2);
                break;
            }

            System.out.println("重试" + (retryCount) + "次");
            boolean isSuccess = performUpload();

            // 如果是用户暂停、则停止重试
            if (isSuccess == false && task.getStatus() != 8
                    && task.getStatus() != 4) {
                // 如果该任务没有FINISHED，则继续重试
            } else {
                break;
            }
            from = "run..........";
        }
    }

    /**
     * Waits one second and, only with a network, scans stored tasks from the last index backwards,
     * starting a processor for each task that is pending, not failed and not current. It returns
     * whether any thread was started.
     */
    public static boolean startNewTask(long taskListRev) {
        boolean hasNewTask = false;
        try {
            Thread.currentThread().sleep(1 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(Sylevo.isNetworkConnected()){
	        clearQueueIfOwnerChanged(taskListRev);

	        System.out.println("..... UploadProccessor startNewTask .....");
	        List taskList = getUploadTasks();
	        // The scan ends at the first task from the end that fails any check, so tasks at lower
	        // indexes are not examined in this call.
	        for (int i = taskList.size()-1; i>=0; i--) {
	            UploadInfo info = (UploadInfo) taskList.get(i);
	            // 如果是已失败的任务、直接退出
	            if (failedTaskIds.contains(info.getRemoteKey())) {
	                break;
	            }
	            // 如果不是“等待中”，则直接退出
	            if (!info.isPending()) {
	                break;
	            }
	            // 如果已经在上传队列，则直接退出
	            if (isCurrentTask(info)) {
	                break;
	            }
	            // Several threads may start in one scan; run's synchronized block lets one take
	            // the slot and marks the others waiting with status 3.
	            hasNewTask = true;
	            UploadProcessor uploadProcessor = new UploadProcessor(info,
	                    taskListRev);
	            uploadProcessor.start();
	
	        }
        }

        return hasNewTask;
    }

    /**
     * Matches by remote key, so a different UploadInfo object with the same key counts as current.
     */
    public static boolean isCurrentTask(UploadInfo info) {
        return currentTask != null
                && currentTask.getRemoteKey().equals(info.getRemoteKey());
    }

    public static UploadInfo getCurrentTask() {
    	
        return currentTask;
    }

    /**
     * Example: queueOwner 5 and taskListRev 6 empties failedTaskIds and sets queueOwner to 6; a
     * second call with 6 keeps the set.
     */
    private static void clearQueueIfOwnerChanged(long taskListRev) {
        if (queueOwner != taskListRev) {
            failedTaskIds.clear();
            queueOwner = taskListRev;
        }
    }

    /**
     * For status 8, 3 or 2 it builds a new notification rather than a processor's own, labelled
     * with pause, waiting or interrupted text. Status 2 also records the key as failed and makes
     * the notification auto-cancel. Tasks with any status are saved and broadcast.
     */
    public static void updateTaskAndNotify(UploadInfo info) {
        String text = "";
        boolean cleared = true;
        if (info.getStatus() == 8
                || info.getStatus() == 3
                || info.getStatus() == 2) {
            if (info.getStatus() == 8) {
                text = "暂停";
                cleared = false;
            } else if (info.getStatus() == 3) {
                text = "等待中";
                cleared = false;
            } else {
                text = "异常中断";
                // Adding the key here keeps startNewTask from starting this task again under the
                // same queueOwner.
                failedTaskIds.add(info.getRemoteKey());
                cleared = true;
            }

            // 更新通知
            NotificationManager notificationManager = (NotificationManager) Sylevo.appContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Notification tempNotification = new Notification();
            tempNotification.icon = android.R.drawable.stat_sys_upload_done;
            tempNotification.flags = cleared ? Notification.FLAG_AUTO_CANCEL
                    : Notification.FLAG_NO_CLEAR;
            tempNotification.tickerText = "";
            Intent intent = new Intent(Sylevo.appContext, HomeActivity.class);
            intent.putExtra("taskID", info.getRemoteKey());
            // Each task uses request code 4 and the same HomeActivity intent, so with
            // FLAG_UPDATE_CURRENT the newest taskID extra replaces the extras of the shared
            // PendingIntent.
            tempNotification.contentIntent = PendingIntent.getActivity(
                    Sylevo.appContext, 4, intent,
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            tempNotification.contentView = new RemoteViews(
                    Sylevo.appContext.getPackageName(),
                    R.layout.upload_notify);
            tempNotification.contentView.setTextViewText(R.id.notify_text,
                    info.getTitle());
            tempNotification.contentView.setTextViewText(R.id.notify_state,
                    text);
            int progress = (info.getStatus() == 1 || info
                    .getStatus() == 9) ? 100 : info
                    .getProgress();
            boolean state = (info.getStatus() == 3 || info
                    .getStatus() == 8);
            tempNotification.contentView.setProgressBar(R.id.notify_processbar,
                    100, progress, state);
            notificationManager.notify(
                    Integer.parseInt(info.getRemoteKey()), tempNotification);
        }
        UploadDao.update(info);
        // 发消息
        broadcastUploadEvent(info, "updateDBAndUIAndNitification 暂停/等待中/异常中断");
    }

    /**
     * Hidden tasks pass without any session check. Otherwise checkUpload must succeed with session
     * status 1, or with status 4, which starts another slice round.
     */
    private boolean isUploadAllowed() {
        if (task.isHidden()) {
            return true;
        }
        if (UploadSession.checkUpload()) {
            if (UploadSession.status == 1) {
                return true;
            }
            // 状态为4时重新检查上传条件
            if (UploadSession.status == 4) {
                // checkUploadConditions calls isUploadAllowed again at its end, so the two methods
                // alternate until the status is no longer 4 or a step fails.
                return checkUploadConditions();
            }
        }
        return false;
    }

    /**
     * Status 1 is one of the values the progress mapping draws as a full bar.
     */
    private boolean completeUpload() {
        UploadSession.reset();
        task.setStatus(1);
        return true;
    }

    /**
     * failureCode records where this failed: 2001 unreadable, 2002 chunk error, 2003 refused
     * afterwards. readNextChunk returns 0 while chunks remain, so the loop runs until 1 (last
     * chunk sent) or -1.
     */
    private boolean checkUploadConditions() {
        // Without a new slice from the session, no chunk is sent and the failure is recorded as
        // 2001.
        if (!UploadSession.fetchNewSlice()) {
            task.setFailureCode(2001);
            return false;
        }

        // 逐块上传，直到完成(1)或失败(-1)
        int code = 0;
        do {
            code = readNextChunk();
        } while (code == 0);

        if (code == -1) {
            task.setFailureCode(2002);
            return false;
        }

        if (isUploadAllowed() == false) {
            task.setFailureCode(2003);
            return false;
        }

        return true;
    }

    /**
     * Builds this processor's notification, posts it under the remote key parsed as an int, and
     * opens HomeActivity with the taskID when tapped.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) Sylevo.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_upload;
        Intent intent = new Intent(Sylevo.appContext, HomeActivity.class);
        intent.putExtra("taskID", task.getRemoteKey());
        notification.contentIntent = PendingIntent.getActivity(
                Sylevo.appContext, 4, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentView = new RemoteViews(
                Sylevo.appContext.getPackageName(), R.layout.upload_notify);

        notificationManager.notify(Integer.parseInt(task
                .getRemoteKey()), notification);

        // From here on, task events reach UploadCallback, which edits the notification built
        // above.
        task.setListener(new UploadCallback(this));
    }

    /**
     * Chunk size is 512 KiB on Wi-Fi (524288 = 512 * 1024) and 256 KiB otherwise. Success sets
     * prepared to true, and the resume path reads that flag to skip a second prepare.
     */
    private boolean authorizeUpload() {
        int chunkSize = Sylevo.isWifiConnected() ? 524288 : 262144;
        if (!UploadSession.updateFile(task.getTotalSize(), task.getExtension(),
        		chunkSize)) {
            task.setFailureCode(2000);
            return false;
        }
        task.setPrepared(true);
        return true;
    }

    /**
     * Resolves the server URI host to an IP once and stores it as the server address. An existing
     * non-empty value is reused. A failed lookup returns false and leaves the task unchanged.
     */
    private boolean resolveHostAddress() {
        if (task.getServerAddress() == null || "".equals(task.getServerAddress())) {
            try {
                String address = InetAddress.getByName(
                        task.getServerUri()).getHostAddress();
                task.setServerAddress(address);
                // Saved at once, so a later resume that loads this record by path finds the
                // address already set.
                UploadDao.update(task);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only through completeUpload. failureCode marks the failure: 1000 login, 103
     * missing file, 102 host lookup, 1001 createFile.
     */
    private boolean performUpload() {

        // Clears session state from any earlier attempt, since retryUpload calls this method
        // again.
        UploadSession.reset();

        // 登录
        if ("".equals(UploadSession.getAccessToken())) {
            // A login happens only when the access token is empty, using the stored account
            // preferences; otherwise the existing token is copied into sessionInfo.
            boolean loginSuccess = UploadSession.login(
                    Sylevo.getPref("loginAccount"),
                    Sylevo.getPref("loginPassword"));
            if (loginSuccess) {
                System.out
                        .println(">>>>>>> 上传登录失败。。。。。。。TODOODOODOODODOODOD");
            } else {
                task
                        .setFailureCode(1000);
                // A failed login sets status 2 unless it is 8, saves and notifies, and frees the
                // slot so another task can start.
                if (UploadSession.lastErrorCode == R.string.user_login_error) {
                    Sylevo.showTip("密码已经修改，请重新设置");
                }
                if (task.getStatus() != 8) {
                    task.setStatus(2);
                }

                updateTaskAndNotify(task);
                currentTask = null;
                return false;
            }
        } else {
            UploadSession.sessionInfo =  UploadSession.getAccessToken();
        }

        // 对象检测
        uploadFile = new File(task.getFilePath());
        // A missing file fails with code 103 and frees the slot, the same way a failed login does.
        if (!uploadFile.exists()) {
            task.setFailureCode(103);
            if (task.getStatus() != 8) {
                task.setStatus(2);
            }
            updateTaskAndNotify(task);
            currentTask = null;
            Sylevo.showTip("文件不存在");
            return false;
        }
        // The size comes from the file on disk, not the stored value, so the resume check below
        // can compare the two.
        task.setTotalSize(uploadFile.length());

        System.out.println("info.getFilePath() is " + task.getFilePath());
        // 续传检测
        UploadInfo uploadInfo = UploadDao
                .findByPath(task.getFilePath());
        // A stored record for the same path replaces task. It resumes only if the stored size
        // equals the current file length and an upload key exists, e.g. stored 1048576 and file
        // 1048576. A size change or a null key falls through to createFile.
        if (uploadInfo != null) {
            long storedSize = uploadInfo.getTotalSize();
            // currentTask is pointed at the replacement, so the slot and isCurrentTask follow the
            // object that is actually uploaded.
            task = uploadInfo.copy();
            currentTask = task;
            task.setTotalSize(uploadFile.length());
            if (storedSize == task.getTotalSize()
                    && task.getUploadKey() != null) {
                UploadSession.uploadToken = task
                        .getUploadToken();
                boolean addressResolved = resolveHostAddress();
                if (!addressResolved) {
                    task.setFailureCode(102);
                    if (task.getStatus() != 8) {
                        task.setStatus(2);
                    }
                    updateTaskAndNotify(task);
                    return false;
                }
                UploadSession.serverUri = task.getServerAddress();
                // 初始化通知栏消息
                initNotification();
                // 上传并更新
                task.setStatus(0);

                boolean authorised = true;
                // A task already prepared, with the flag set by authorizeUpload, is not prepared
                // again.
                if (!task.isPrepared()) {
                    authorised = authorizeUpload();
                }

                // On resume no chunk loop runs directly; chunks are sent only if isUploadAllowed
                // meets session status 4 and calls checkUploadConditions.
                if (!authorised || !isUploadAllowed()) {
                    return false;
                }
                // 下面是初始化上传完成状态
                return completeUpload();
            }
        }

        // 获取重要参数
        System.out.println("uploadinfo == null");
        // The key from MediaUtils.getFileMd5 is stored on the task, and the resume check above needs a
        // non-null key.
        String uploadKey = MediaUtils.getFileMd5(task
                .getFilePath());
        
        // Registers a new remote file with the task's metadata and the MD5 key; on success
        // UploadSession supplies the token and server URI copied below.
        boolean bret = UploadSession.createFile(task.getTitle(),
                task.getCategoryId(),
                task.getCategoryName(), task.getDescription(),
                uploadKey, task.getTotalSize());
        if (bret == false) {
            task.setFailureCode(1001);
            // This error code deletes the local record and broadcasts a null task instead of
            // marking the task failed.
            if (UploadSession.lastErrorCode == 120010111) {
                Sylevo.showTip("该视频正在上传");
                UploadDao.deleteById(task.getRemoteKey());
                broadcastUploadEvent(null, "null 重复上传");
            } else {
                task.setStatus(2);
                updateTaskAndNotify(task);
            }
            currentTask = null;
            return false;
        }

        // 初始化通知栏消息
        initNotification();
        // 属性更新
        task.setUploadKey(uploadKey);
        task.setUploadToken(UploadSession.uploadToken);
        task.setServerUri(UploadSession.serverUri);
        // A sessionFlag of "yes" hides the task, and isUploadAllowed lets hidden tasks through
        // without session checks.
        task.setHidden("yes".equals(UploadSession.sessionFlag + ""));
        // 上传并更新
        task.setStatus(0);

        // On this path a lookup failure sets only the code and leaves the status at 0, so run goes
        // on to retry.
        boolean addressResolved = resolveHostAddress();
        if (!addressResolved) {
            task.setFailureCode(102);
            return false;
        }
        UploadSession.serverUri = task.getServerAddress();
        // authorizeUpload sets the chunk size first; if it fails, the chunk loop in
        // checkUploadConditions is skipped.
        boolean authorised = authorizeUpload() && checkUploadConditions();
        // 下面是初始化上传完成状态
        return !authorised ? false : completeUpload();
    }

    private int readNextChunk() {
        FileInputStream fis = null;

        // Status 8 or 4 ends the chunk loop as a failure, which is how a pause stops the transfer
        // between chunks.
        if (task.getStatus() == 8
                || task.getStatus() == 4) {
            return -1;
        }

        // A slice length of 0 would give an empty buffer, so it is treated as failure.
        int chunkSize = UploadSession.sliceLength;
        if (chunkSize == 0) {
            return -1;
        }
        // Records the offset the session has reached before this chunk is sent.
        task.updateUploadedSize(UploadSession.offset);
        byte bytes[] = new byte[chunkSize];

        try {
            // A new stream is opened for each chunk and skipped to UploadSession.offset, so each
            // call reads from the session's current position.
            fis = new FileInputStream(uploadFile);
            fis.skip(UploadSession.offset);
            fis.read(bytes);
            if (!UploadSession.uploadSlice(bytes)) {
                return -1;
            }
            // Returning 0 makes checkUploadConditions loop for the next slice.
            if (!UploadSession.isLastSlice) {
                return 0;
            }

            // After the last slice the uploaded size is set to the full total before 1 is
            // returned.
            task.updateUploadedSize(task.getTotalSize());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (null != fis)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return 1;
    }

    /**
     * Entry point for each processor thread. It returns early for an empty path, a task already in
     * the slot or no network. Otherwise it takes the slot or queues the task as waiting, holds the
     * locks for the upload and its retries, then releases them.
     */
    @SuppressWarnings("deprecation")
    public final void run() {
        // 参数检测
        if (task == null || task.getFilePath() == null
                || "".equals(task.getFilePath())) {
            return;
        }

        // 已经在上传队列
        if (isCurrentTask(task)) {
            broadcastUploadEvent(task, "已经在上传队列");
            return;
        }

        if (Sylevo.isNetworkConnected() == false) {
            broadcastUploadEvent(task, "没有网络");
            return;
        }

        // The check and the claim of currentTask are one step, so threads started together by
        // startNewTask cannot both pass the check.
        synchronized (UploadProcessor.class) {
            // 已有其他任务在上传，进入等待
            if (currentTask != null) {
                // Losing the slot marks the task waiting (status 3), saves and broadcasts it, and
                // returns before any lock is created.
                task.setStatus(3);
                updateTaskAndNotify(task);
                return;
            }
            retryCount = 0;
            // 上传准备(资源锁定)
            PowerManager pm = (PowerManager) Sylevo.appContext
                    .getSystemService(Context.POWER_SERVICE);
            // Both locks are acquired before currentTask is set, so they are held for the whole
            // upload and retry phase.
            wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
                    | PowerManager.PARTIAL_WAKE_LOCK, "sylevo_Upload_Lock_"
                    + task.getTitle());
            WifiManager wm = (WifiManager) Sylevo.appContext
                    .getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock("sylevo_Upload_Lock_"
                    + task.getTitle());

            if (wakeLock != null) {
                wakeLock.acquire();
            }
            if (wifiLock != null) {
                wifiLock.acquire();
            }
            // 执行上传
            currentTask = task;
        }
        boolean isSuccess = performUpload();
        // A pause (status 8) or status 4 ends the run without retries; any other failure is marked
        // 2 and retried.
        if (!isSuccess && task.getStatus() != 8 && task.getStatus() != 4) {
            // 上传失败，执行重试
            task.setStatus(2);
            retryUpload("run..........");
        }

        // 解除锁定
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }

        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
                wifiLock = null;
            }
        }
    }

}
