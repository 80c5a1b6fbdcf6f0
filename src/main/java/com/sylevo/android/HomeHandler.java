package com.sylevo.android;

import android.os.Handler;
import android.os.Message;

import com.sylevo.play.tools.LoadingDialogManager;

/**
 * 900 closes the home screen. 901 parses list data.
 */
final class HomeHandler extends Handler {
    final HomeActivity activity;

    HomeHandler(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 900:
            try {
                LoadingDialogManager.dismissLoading();
            } catch (Exception e) {
            }
            // A failure to dismiss is ignored, so the activity still finishes.
            activity.finish();
            break;
        case 901:
            new HomeDataParser(((String) msg.obj))
                    .parseDataList();

            // The channels are read and the busy flag cleared only while a gesture is marked busy.
            if (activity.gestureBusy) {
                HomeActivity.readHomeChannels();
                HomeActivity.resetGestureBusy(activity);
                try {
                    LoadingDialogManager.dismissLoading();
                } catch (Exception e) {
                }

            }
            break;
        default:
            break;
        }
    }
}
