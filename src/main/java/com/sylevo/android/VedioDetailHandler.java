/*
 * Handles message 0, which LineCountThread sends once the detail text has a line count. With more
 * than 4 lines, for example 6, moreView gets the expand listener; with 4 or fewer, for example 3,
 * moreView is hidden. Other message codes are ignored.
 */
package com.sylevo.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class VedioDetailHandler extends Handler
{
    final VedioDetailActivity activity;

    VedioDetailHandler(VedioDetailActivity activity)
    {
        super();
        this.activity = activity; 
    }

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 0:
            // Only offer the "more" toggle when the text is longer than 4 lines
            if (VedioDetailActivity.lineCount > 4)
            {
                this.activity.moreView.setOnClickListener(this.activity.moreClickListener);
                return;
            }
            else
            {
                this.activity.moreView.setVisibility(View.GONE);
                return;
            }
        }
    }
}
