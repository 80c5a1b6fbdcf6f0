/*
 * Dialog button listener whose click takes no action of its own.
 */
package com.sylevo.play;

import android.content.DialogInterface;

final class DialogNoopListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
