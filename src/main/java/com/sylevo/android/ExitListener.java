/*
 * Ends the activity that hosts the home fragment when a dialog button is pressed; it is the exit
 * choice of the fragment's retry dialog.
 */
package com.sylevo.android;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    ExitListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        // Calls finish() on fragment.getActivity().
        fragment.getActivity().finish();
    }
}
