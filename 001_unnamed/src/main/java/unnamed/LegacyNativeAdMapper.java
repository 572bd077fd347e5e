/*
 * Holds a content view, a host view, a presenter and visibility flags, along with a per-instance
 * Bundle returned by getState.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Holds a content view, a host view and a state bundle.
 */
@AdsLibraryPrivate
@Deprecated
public class LegacyNativeAdMapper {

    public View contentView;
    public View hostView;
    public VideoController presenter;
    public boolean visible;

    public boolean attached;
    public boolean hidden;
    /**
     * Created with the instance, and getState returns this same object each time, so callers share
     * and mutate it.
     */
    public Bundle state = new Bundle();

    public View getContentView() {
        return contentView;
    }

    @Deprecated
    public void setContentView(View contentView) {
    }

    public final Bundle getState() {
        return state;
    }

    /**
     * The lifecycle hooks are empty, so an override needs no super call.
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public final View getHostView() {
        return hostView;
    }

}
