/*
 * When run, sends a ready notification for one MRAIDView through the static MRAIDView.notifyReady.
 */
package unnamed;

import com.opera.ad.mraid.MRAIDView;

public class MraidReadyRunnable implements Runnable {
    public final MRAIDView view;

    public MraidReadyRunnable(MRAIDView view) {
        this.view = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        MRAIDView.notifyReady(this.view);
        MraidViewState state = this.view.viewState;
    }
}
