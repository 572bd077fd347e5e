/*
 * Event carrying whether a surface view became visible; only the visibility flag is kept.
 */
package com.opera.android.utilities;

import unnamed.SurfaceViewVisibilityEventTag;

public class FragmentUtils$SurfaceViewVisibilityEvent {
    public final boolean visible;

    public FragmentUtils$SurfaceViewVisibilityEvent(boolean visible, SurfaceViewVisibilityEventTag holder) {
        this.visible = visible;
    }
}
