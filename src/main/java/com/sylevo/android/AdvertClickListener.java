/*
 * Handles clicks on the home fragment's advert views. The advert image starts an ACTION_VIEW
 * intent through the fragment, and the close image hides the fragment's advert layout.
 */
package com.sylevo.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AdvertClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    AdvertClickListener(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Both advert views share this one listener, so the view id picks the action and any other
        // id does nothing.
        switch (view.getId()) {
        case R.id.adver_button:
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("");
            intent.setData(uri);
            fragment.startActivity(intent);
            break;
            
        case R.id.adver_close_button:
            fragment.adverLayout.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }
    

    
}
