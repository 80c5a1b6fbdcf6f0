package me.imid.view;

/**
 * Runs when a slide has ended and commits its result: true checks the switch, false unchecks it.
 */
final class AnimationEndRunnable implements Runnable {
    
    final SwitchButton switchButton;
    private final boolean checked;
    
    AnimationEndRunnable(SwitchButton switchButton, boolean checked) {
        this.switchButton = switchButton;
        this.checked = checked;
    }
    
    @Override
    public final void run() {
        switchButton.setChecked(checked);
    }
}
