/*
 * Applies the open enter and exit animations to the next transition; the context must be an
 * Activity.
 */
package com.sylevo.widget;

import android.app.Activity;
import android.content.Context;

import com.sylevo.android.R;

public final class ActivityTransitions {
    
    public static void overrideOpenTransition(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }
}
