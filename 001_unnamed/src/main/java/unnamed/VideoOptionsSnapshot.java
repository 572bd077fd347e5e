/*
 * Copies three boolean flags from the given options object into final fields when constructed, so
 * the values stay fixed afterwards.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzacd;

@KeepAnnotation
public final class VideoOptionsSnapshot {
    public final boolean customControlsRequested;
    public final boolean startMuted;
    public final boolean clickToExpandRequested;

    public VideoOptionsSnapshot(zzacd options) {
        this.customControlsRequested = options.a;
        this.startMuted = options.b;
        this.clickToExpandRequested = options.c;
    }
}
