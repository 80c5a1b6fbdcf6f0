/*
 * Finishes a successful upload on its own thread: it waits two seconds, broadcasts onFinish,
 * clears the current task and session, then starts the next pending task.
 */
package com.sylevo.android.upload;

final class FinishRunnable implements Runnable {
	final UploadCallback listener;

	FinishRunnable(UploadCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// 事件处理
		try {
			Thread.currentThread().sleep(2 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		UploadProcessor.broadcastUploadEvent(listener.processor.task, "onFinish");

		// 清理资源，回调新任务
		listener.processor.currentTask = null;
		UploadSession.reset();
		UploadProcessor.startNewTask(listener.processor.queueOwner);
	}
}
