/*
 * Closes the given dialog and starts the system video capture activity for a result on the home
 * activity with request code 1. On other devices it first checks for a camera feature and that a
 * camera can be opened, showing a tip when either fails. One device model skips those checks and
 * adds an extra sensor setting.
 */
package com.sylevo.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;

final class RecordVideoListener implements View.OnClickListener {
    final HomeActivity activity;

    private final Dialog dialog;

    RecordVideoListener(final HomeActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View arg0) {
        System.out.println("拍视频");
        dialog.dismiss();
        // record a video
        if (!"Nexus 7".equals(Build.MODEL)) {
            if (!activity.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA)) {
                // Without the camera feature, the tip is shown and the whole home activity is
                // finished, unlike the null camera case below, which only returns.
                Sylevo.showTip("没有找到摄像头");
                activity.finish();
            } else {
                // Camera.open throws a RuntimeException if the camera can't be opened, and returns
                // null without a back camera, so capture starts only after it could be opened and
                // released.
                Camera camera = null;
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (camera == null) {
                    Sylevo.showTip("没有找到摄像头");
                    return;
                }
                // The test camera is released at once so the capture activity can open the camera
                // itself.
                camera.release();

                final Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                // A videoQuality of 1 asks the capture activity for high quality video.
                intent.putExtra("android.intent.extra.videoQuality", 1);
                Sylevo.startActivityForResultSafely(activity, intent, 1);
            }

        } else {
            final Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            intent.putExtra("android.intent.extra.videoQuality", 1);
            
            // This extra is added only on this branch; capture apps that don't read it ignore it.
            intent.putExtra("camerasensortype", 2);
            Sylevo.startActivityForResultSafely(activity, intent, 1);
        }

    }
}
