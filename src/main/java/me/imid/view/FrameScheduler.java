package me.imid.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs animation frames on the main thread, one every FRAME_MS (the frame length stepAnimation
 * assumes).
 */
final class FrameScheduler {
    
    private static final int FRAME_MS = 16;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    
    static void requestFrame(Runnable frame) {
        handler.postDelayed(frame, FRAME_MS);
    }
}
