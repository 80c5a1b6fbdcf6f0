package com.sylevo.android;

import android.os.Message;

/**
 * Runs off the main thread and reports through the activity's handler, which does the view
 * changes.
 */
final class LineCountThread extends Thread
{
    final VedioDetailActivity activity;

    LineCountThread(VedioDetailActivity paramVedioDetailActivity)
    {
        super();
        this.activity = paramVedioDetailActivity;
    }

    public final void run()
    {
        // Busy-waits until the text view has been laid out
        while (true)
            if (this.activity.contentView.getLineCount() != 0)
            {
                // The count is stored before the message is sent, so the handler reads the new
                // value.
                VedioDetailActivity.lineCount = this.activity.contentView.getLineCount();
                Message localMessage = new Message();
                localMessage.what = 0;
                this.activity.handler.sendMessage(localMessage);
                return;
            }
            else
                // Lets the loop read the view afresh each time round.
                Thread.yield();
    }
}
