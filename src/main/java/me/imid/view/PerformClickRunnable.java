package me.imid.view;

/**
 * Performs the switch's click after a tap, posted so the touch event finishes first.
 */
final class PerformClickRunnable implements Runnable {
    
    final SwitchButton switchButton;
    
    private PerformClickRunnable(SwitchButton switchButton) {
        this.switchButton = switchButton;
    }
    
    PerformClickRunnable(SwitchButton switchButton, byte b0) {
        this(switchButton);
    }
    
    @Override
    public final void run() {
        switchButton.performClick();
    }
}
