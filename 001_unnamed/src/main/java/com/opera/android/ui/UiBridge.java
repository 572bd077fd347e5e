package com.opera.android.ui;

/**
 * Told when a UI that covers the browser is shown and hidden again.
 */
public abstract class UiBridge {
    public abstract void onShown();

    public abstract void onHidden();
}
