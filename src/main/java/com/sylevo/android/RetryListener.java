package com.sylevo.android;

import android.content.DialogInterface;

/**
 * Retry starts over from page 0 with reloading set. Another failure shows the dialog again.
 */
final class RetryListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    RetryListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {

        fragment.reload();

    }
}
