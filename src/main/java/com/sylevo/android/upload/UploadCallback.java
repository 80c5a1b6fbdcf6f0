/*
 * Receives the running task's lifecycle events and mirrors each one into the processor's
 * notification, the UploadDao record and a broadcast. Start and progress show a non-clearable
 * uploading notification. Cancel, exception and pause end the task by clearing the static
 * current-task slot and calling startNewTask with the processor's queueOwner. Success hands that
 * last step to FinishRunnable. Each notification is posted or cancelled under the task's remote
 * key parsed as an int, so a non-numeric key throws NumberFormatException.
 */
package com.sylevo.android.upload;

import android.app.Notification;

import com.sylevo.android.R;
import com.sylevo.android.Sylevo;

final class UploadCallback implements UploadListener {

	/**
	 * initNotification creates this callback after building the notification and manager that
	 * these methods edit, so both are set by the time an event arrives.
	 */
	final UploadProcessor processor;

	UploadCallback(UploadProcessor processor) {
		this.processor = processor;
	}

	/**
	 * The notification is cancelled and the row deleted before the broadcast, so listeners that
	 * reload from UploadDao no longer see the task.
	 */
	@Override
	public final void onCancel() {
		System.out.println("上传中删除 UploadProccessor.onCancel()");
		// 删除通知、UI、缓存
		processor.notificationManager.cancel(Integer
				.parseInt(processor.task.getRemoteKey()));
		UploadDao.deleteById(processor.task.getRemoteKey());
		UploadProcessor.broadcastUploadEvent(processor.task, "onCancel");

		// 清理资源，回调新任务
		processor.currentTask = null;
		UploadProcessor.startNewTask(processor.queueOwner);
	}

	/**
	 * Shows an auto-cancel done icon with the error state, unhides and saves the task, broadcasts,
	 * then frees the slot and starts the next task.
	 */
	@Override
	public final void onException() {
		// 事件处理
		String text = "";
		boolean cleared = true;
		boolean uploading = false;
		text = "异常" + processor.task.getTitle().toString();
		
		processor.notification.icon = uploading ? android.R.drawable.stat_sys_upload
				: android.R.drawable.stat_sys_upload_done;
		processor.notification.flags = cleared ? Notification.FLAG_AUTO_CANCEL
				: Notification.FLAG_NO_CLEAR;
		processor.notification.tickerText = text;

		processor.notification.contentView.setTextViewText(R.id.notify_text,
				processor.task.getTitle());
		processor.notification.contentView
				.setTextViewText(R.id.notify_state, "异常，请重试");
		// Status 1 or 9 forces a full bar; any other status shows the task's own progress, e.g.
		// status 0 at 42 draws 42 of 100. Status 3 or 8 makes the bar indeterminate.
		int progress = (processor.task.getStatus() == 1 || processor.task
				.getStatus() == 9) ? 100
				: processor.task.getProgress();
		boolean state = (processor.task.getStatus() == 3 || processor.task
				.getStatus() == 8);
		processor.notification.contentView.setProgressBar(
				R.id.notify_processbar, 100, progress, state);

		processor.notificationManager.notify(Integer
				.parseInt(processor.task.getRemoteKey()),
				processor.notification);

		processor.task.setHidden(false);
		UploadDao.update(processor.task);
		UploadProcessor.broadcastUploadEvent(processor.task, "onException");

		// 清理资源，回调新任务
		processor.currentTask = null;
		// Recorded before startNewTask runs, so its scan stops when it reaches this key instead of
		// starting the failed task again.
		processor.failedTaskIds.add(processor.task.getRemoteKey());
		UploadSession.reset();
		UploadProcessor.startNewTask(processor.queueOwner);
		System.out.println("TODOODOOODODOODOODODOODODODOODODOODODODOODODODOODODODOODOD");
	}

	/**
	 * Marks the notification done and auto-cancelable, then deletes the stored row; broadcasting
	 * and queue advance happen in FinishRunnable.
	 */
	@Override
	public final void onSuccess() {
		boolean cleared = true;
		boolean uploading = false;

		String text = "上传成功" + processor.task.getTitle();

		processor.notification.icon = uploading ? android.R.drawable.stat_sys_upload
				: android.R.drawable.stat_sys_upload_done;
		processor.notification.flags = cleared ? Notification.FLAG_AUTO_CANCEL
				: Notification.FLAG_NO_CLEAR;
		processor.notification.tickerText = text;

		processor.notification.contentView.setTextViewText(R.id.notify_text,
				processor.task.getTitle());
		processor.notification.contentView.setTextViewText(R.id.notify_state,
				"上传完成");
		int progress = (processor.task.getStatus() == 1 || processor.task
				.getStatus() == 9) ? 100
				: processor.task.getProgress();
		boolean state = (processor.task.getStatus() == 3 || processor.task
				.getStatus() == 8);
		processor.notification.contentView.setProgressBar(
				R.id.notify_processbar, 100, progress, state);

		processor.notificationManager.notify(Integer
				.parseInt(processor.task.getRemoteKey()),
				processor.notification);
		// The row is deleted before FinishRunnable starts, so the next scan in startNewTask no
		// longer lists this task.
		UploadDao.deleteById(processor.task.getRemoteKey());
		// finish发消息
		new Thread(new FinishRunnable(this)).start();
	}

	/**
	 * Closes and clears the session's open connection first, then posts a non-clearable paused
	 * notification with an empty ticker, saves the unhidden task and moves the queue on.
	 */
	@Override
	public final void onPause() {
		// 强制断开
		if(UploadSession.activeConnection != null){
			UploadSession.activeConnection.disconnect();
			UploadSession.activeConnection = null;
		}

		// 事件处理
		String text = "暂停";
		boolean cleared = false;
		boolean uploading = false;
		processor.task.setHidden(false);

		processor.notification.icon = uploading ? android.R.drawable.stat_sys_upload
				: android.R.drawable.stat_sys_upload_done;
		processor.notification.flags = cleared ? Notification.FLAG_AUTO_CANCEL
				: Notification.FLAG_NO_CLEAR;
		processor.notification.tickerText = "";
		processor.notification.contentView.setTextViewText(R.id.notify_text,
				processor.task.getTitle());
		processor.notification.contentView.setTextViewText(R.id.notify_state,
				text);
		int progress = (processor.task.getStatus() == 1 || processor.task
				.getStatus() == 9) ? 100
				: processor.task.getProgress();
		boolean state = (processor.task.getStatus() == 3 || processor.task
				.getStatus() == 8);
		processor.notification.contentView.setProgressBar(
				R.id.notify_processbar, 100, progress, state);

		processor.notificationManager.notify(Integer
				.parseInt(processor.task.getRemoteKey()),
				processor.notification);

		UploadDao.update(processor.task);
		UploadProcessor.broadcastUploadEvent(processor.task, "onPause");

		// 清理资源，回调新任务
		processor.currentTask = null;
		UploadProcessor.startNewTask(processor.queueOwner);
	}

	
	
	/**
	 * Posts a non-clearable uploading notification with the current percent and stamps
	 * lastActiveTime only while it is still 0, so a resumed task keeps its first start time.
	 */
	@Override
	public final void onStart() {
		boolean cleared = false;
		boolean uploading = true;

		String text = "开始上传" + processor.task.getTitle().toString();

		processor.notification.icon =  uploading ? android.R.drawable.stat_sys_upload
				: android.R.drawable.stat_sys_upload_done;
		processor.notification.flags = cleared ? Notification.FLAG_AUTO_CANCEL
				: Notification.FLAG_NO_CLEAR;
		processor.notification.tickerText = text;
		processor.notification.contentView.setTextViewText(R.id.notify_text,
				processor.task.getTitle());
		processor.notification.contentView.setTextViewText(
				R.id.notify_state,
				Sylevo.appContext.getString(R.string.uploading) + " - "
						+ processor.task.getProgress() + "%");
		int progress = (processor.task.getStatus() == 1 || processor.task
				.getStatus() == 9) ? 100
				: processor.task.getProgress();
		boolean state = (processor.task.getStatus() == 3 || processor.task
				.getStatus() == 8);
		processor.notification.contentView.setProgressBar(
				R.id.notify_processbar, 100, progress, state);

		processor.notificationManager.notify(Integer
				.parseInt(processor.task.getRemoteKey()),
				processor.notification);
		// 存入数据库
		if (processor.task.getLastActiveTime() == 0)
			processor.task.setLastActiveTime(System.currentTimeMillis());
		UploadDao.update(processor.task);

		// The flag is set true here, so later starts skip this tip for as long as it stays true.
		if (Sylevo.isNowLanUpload == false
				&& Sylevo.isWifiConnected() == false) {
			Sylevo.isNowLanUpload = true;
			Sylevo.showTip("网络已断开，请检查网络");

		}
		// 发送消息
		UploadProcessor.broadcastUploadEvent(processor.task, "onStart()");

	}

	/**
	 * getLastProgressTime holds the time of the last update. While status is 0 and progress is
	 * below 100, events within 2000 ms are dropped. For example, after an update at 10000 ms, an
	 * event at 12000 is skipped and one at 12001 passes.
	 */
	@Override
	public final void onProgress() {

		// 事件处理
		long now = System.currentTimeMillis();

		// 防止多次更新，事件太密集此处广播发送过于频繁
		// 超过2秒才发出一次事件(及时删除、异常、续传、完成的情况不受此限制)
		if (processor.task.getProgress() != 100
				&& processor.task.getStatus() == 0
				&& (processor.task.getLastProgressTime() + 2 * 1000) >= now) {
			// Progress of 100 or any status other than 0 skips the throttle, so final and
			// state-change events are always drawn.
			return;
		}

		String text = "";
		boolean cleared = false;
		boolean uploading = true;

		// The timestamp is stored before drawing, so the next event measures its 2000 ms gap from
		// this update.
		processor.task.setLastProgressTime(now);
		UploadDao.update(processor.task);

		processor.notification.icon =  uploading ? android.R.drawable.stat_sys_upload
				: android.R.drawable.stat_sys_upload_done;
		processor.notification.flags = cleared ? Notification.FLAG_AUTO_CANCEL
				: Notification.FLAG_NO_CLEAR;
		processor.notification.tickerText = text;
		processor.notification.contentView.setTextViewText(R.id.notify_text,
				processor.task.getTitle());
		processor.notification.contentView.setTextViewText(
				R.id.notify_state,
				Sylevo.appContext.getString(R.string.uploading) + " - "
						+ processor.task.getProgress() + "%");
		int progress = (processor.task.getStatus() == 1 || processor.task
				.getStatus() == 9) ? 100
				: processor.task.getProgress();
		boolean state = (processor.task.getStatus() == 3 || processor.task
				.getStatus() == 8);

		processor.notification.contentView.setProgressBar(
				R.id.notify_processbar, 100, progress, state);

		processor.notificationManager.notify(Integer
				.parseInt(processor.task.getRemoteKey()),
				processor.notification);

		// Sent after the notification, carrying the task with its new lastProgressTime.
		UploadProcessor.broadcastUploadEvent(processor.task, "onProgressChange");
	}

}
