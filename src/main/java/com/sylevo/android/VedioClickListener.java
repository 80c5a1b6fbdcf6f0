package com.sylevo.android;

import android.content.Intent;
import android.view.View;

import com.sylevo.vo.VideoInfo;

/**
 * Opens the detail screen for one video.
 */
final class VedioClickListener implements View.OnClickListener {
    final VedioListBinder owner;
    private final VideoInfo vedio;

    VedioClickListener(final VedioListBinder owner, final VideoInfo vedio) {
        this.owner = owner;
        this.vedio = vedio;
    }

    @Override
    public final void onClick(final View view) {
    	VedioListBinder.selectedVedio = vedio;
    	// The intent also carries the video, so a detail screen recreated after the process was
    	// killed still has it.
    	VedioDetailActivity.setVideo(vedio);
		Intent mIntent = new Intent(HomeActivity.getCurrentActivity(), VedioDetailActivity.class);
		mIntent.putExtra(VideoInfo.class.getName(), vedio);
		HomeActivity.getCurrentActivity().startActivity(mIntent);
    }
}
