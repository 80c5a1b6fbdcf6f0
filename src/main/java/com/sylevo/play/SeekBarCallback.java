/*
 * Seek-bar events reduced to the start of a drag, the end of a drag, and progress changes with a
 * flag that says whether the user made them.
 */
package com.sylevo.play;

import android.widget.SeekBar;

public interface SeekBarCallback {
   void onStartTrackingTouch();

   void onStopTrackingTouch(SeekBar seekBar);

   void onProgressChanged(SeekBar seekBar, boolean fromUser);
}
