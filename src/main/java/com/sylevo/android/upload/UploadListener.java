package com.sylevo.android.upload;

/**
 * Hears an UploadInfo's status changes: 0 start, progress while 0, 8 pause, 1 or 9 success,
 * 4 cancel, 2 exception.
 */
public interface UploadListener {

	void onStart();

	void onProgress();

	void onPause();

	void onSuccess();

	void onCancel();

	void onException();
}
