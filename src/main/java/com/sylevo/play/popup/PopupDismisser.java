/*
 * Dismisses the held PopupWindow if it is showing and returns true only when dismiss ran. Any
 * exception from the check or the dismiss is swallowed, and the method then returns false.
 */
package com.sylevo.play.popup;

import android.widget.PopupWindow;

public final class PopupDismisser {
    private PopupWindow popup;
    private int state;

    public PopupDismisser() {
        state = -1;
    }

    public final boolean dismissIfShowing() {
        boolean flag = false;
        try {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                flag = true;
            }
        }
        catch (Exception exception) {}
        return flag;
    }
}
