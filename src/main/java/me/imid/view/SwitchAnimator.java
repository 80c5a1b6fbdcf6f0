/*
 * Runs SwitchButton's slide frame by frame: each run advances one step and requests another frame
 * from FrameScheduler until stepAnimation clears animating.
 */
package me.imid.view;

final class SwitchAnimator implements Runnable {
    
    final SwitchButton switchButton;
    
    private SwitchAnimator(SwitchButton switchButton) {
        this.switchButton = switchButton;
    }
    
    SwitchAnimator(SwitchButton switchButton, byte b0) {
        this(switchButton);
    }
    
    @Override
    public final void run() {
        if (switchButton.animating) {
            switchButton.stepAnimation();
            FrameScheduler.requestFrame(this);
        }
    }
}
