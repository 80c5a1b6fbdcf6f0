/*
 * Click handler for the top bar. Only a click on the back button sends message 211 on the top
 * popup's handler; clicks on other views are ignored.
 */
package com.sylevo.play.popup;

import android.view.View;

import com.sylevo.android.R;

final class TopBackClickListener implements View.OnClickListener {
    final TopPopup owner;

    private TopBackClickListener(TopPopup owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is not read; this constructor only forwards to the private one.
     */
    TopBackClickListener(TopPopup owner, byte aByte) {
        this(owner);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.topBar_back) {
            owner.handler.sendEmptyMessage(211);
            return;
        }
    }
}
