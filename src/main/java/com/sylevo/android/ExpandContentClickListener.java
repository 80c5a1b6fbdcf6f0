package com.sylevo.android;

import android.view.View;

final class ExpandContentClickListener implements View.OnClickListener {
    final VedioDetailActivity activity;

    ExpandContentClickListener(VedioDetailActivity vedioDetailActivity) {
        this.activity = vedioDetailActivity;
    }

    /**
     * VedioDetailActivity.expanded records whether the text is expanded. True collapses it to 4
     * lines, and false expands it to 5000 lines.
     */
    public final void onClick(View paramView) {
        if (VedioDetailActivity.expanded) {
            this.activity.contentView.setMaxLines(4);
            this.activity.moreView.setText("       ...更多内容 ");
            VedioDetailActivity.expanded = false;
        } else {
            this.activity.moreView.setText("       ...收起内容 ");
            this.activity.contentView.setMaxLines(5000);
            VedioDetailActivity.expanded = true;
        }
    }
}
