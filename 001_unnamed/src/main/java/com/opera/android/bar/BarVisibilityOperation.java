package com.opera.android.bar;

/**
 * Asks the bars to show or hide, animated or at once.
 */
public class BarVisibilityOperation {
    public final boolean visible;
    public final boolean instant;

    public BarVisibilityOperation(boolean visible, boolean animate) {
        this.visible = visible;
        this.instant = !animate;
    }
}
