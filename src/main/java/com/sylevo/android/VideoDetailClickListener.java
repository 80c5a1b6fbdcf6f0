package com.sylevo.android;

import android.view.View;

import com.sylevo.play.PlayLauncher;

/**
 * Handles the back button and the video image on the detail screen.
 */
final class VideoDetailClickListener implements View.OnClickListener {
    final VedioDetailActivity activity;

    VideoDetailClickListener(VedioDetailActivity vedioDetailActivity) {
        this.activity = vedioDetailActivity;
    }

    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.detail_back:
                this.activity.onBackPressed();
                break;
            case R.id.vedio_img:
                // The player receives the video's year field as the URL and its area field as the
                // title.
                String url = VedioDetailActivity.video.year;
                String title = VedioDetailActivity.video.area;
                PlayLauncher.launch(this.activity, url, title);
                break;
            default:
                break;
        }
    }
}
