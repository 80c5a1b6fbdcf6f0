/*
 * Handles app-wide messages by code: 635 starts an auto-login, 365 removes pending 365 messages,
 * and any other code shows a text tip in a toast at the top of the screen.
 */
package com.sylevo.android;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class TipsHandler extends Handler {
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 635:
            Sylevo.autoLogin();
            break;
        case 365:
            removeMessages(365);
            break;

        default:
            // The text comes from the message's data bundle under tipsString; a missing key gives
            // null, which the TextView shows as empty text.
            final String tipsString = msg.getData().getString("tipsString");
            final Toast toast = new Toast(Sylevo.appContext);
            // FILL_HORIZONTAL with zero offsets stretches the tip across the top edge.
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            final LayoutInflater inflater = LayoutInflater
                    .from(Sylevo.appContext);
            final View view = inflater.inflate(R.layout.tips, null);
            final TextView tips = (TextView) view.findViewById(R.id.tips_text);
            tips.setText(tipsString);
            // 设置超短距离的toast高度
            view.setMinimumHeight(Sylevo.getDefaultPadding());
            toast.setView(view);
            toast.show();
            break;
        }
    }
}
