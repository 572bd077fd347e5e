/*
 * Runnable that calls MRAIDView.update for the view it was built with, so the update can be
 * scheduled and run later.
 */
package unnamed;

import com.opera.ad.mraid.MRAIDView;

public class MraidUpdateTask implements Runnable {
    public final MRAIDView mMraidView;

    public MraidUpdateTask(final MRAIDView mMraidView) {
        this.mMraidView = mMraidView;
    }

    @Override
    public void run() {
        MRAIDView.update(this.mMraidView);
        final MraidViewListener listener = this.mMraidView.listener;
    }
}
