/*
 * One click listener for the video detail screen. The back view calls onBackPressed, and the video
 * image launches the player with the static VedioDetailActivity.video, which must be set before
 * the click. Any other view id is ignored.
 */
package com.sylevo.android;

import android.view.View;

import com.sylevo.play.PlayLauncher;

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
                // The player receives the video's playUrl field as the URL and its title field as the
                // title.
                String url = VedioDetailActivity.video.playUrl;
                String title = VedioDetailActivity.video.title;
                PlayLauncher.launch(this.activity, url, title);
                break;
            default:
                break;
        }
    }
}
