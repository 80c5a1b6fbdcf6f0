/*
 * Closes the given dialog, then opens a chooser for picking a video and starts it for a result on
 * the home activity.
 */
package com.sylevo.android;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class PickVideoListener implements View.OnClickListener {
    final HomeActivity activity;
    private final Dialog dialog;

    PickVideoListener(final HomeActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View arg0) {
        dialog.dismiss();
        // select existing video
        final Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.filterHashCode();
        Sylevo.startActivityForResultSafely(
                activity, Intent.createChooser(intent, "选择视频"), 2);
    }
}
