/*
 * Handles a screen change: it may resend the screen the host currently records, logs a screen view
 * event when the new screen differs from the previous one, then stores the new screen on the host
 * and queues a ScreenUpdateTask with the properties service. The current tab is refreshed and its
 * settings read twice, once for resending and once for the engagement duration.
 */
package unnamed;

import android.os.Bundle;

public final class ScreenViewUpdater implements Runnable {
    public final ScreenHost host;
    public final AdStats previousScreen;
    public final AdStats currentScreen;
    public final boolean sendScreenView;

    public ScreenViewUpdater(final ScreenHost host, final boolean sendScreenView,
                      final AdStats previousScreen,
                      final AdStats currentScreen) {
        this.host = host;
        this.sendScreenView = sendScreenView;
        this.previousScreen = previousScreen;
        this.currentScreen = currentScreen;
    }

    @Override
    public void run() {
        final TabState tab = host.currentTab();
        tab.refresh();
        final boolean shouldSend = host.settings.screenSettings.shouldSend(tab.id);
        boolean sendScreen = false;
        // Both branches send under the same condition; shouldSend only decides whether sendScreen
        // becomes true, which later allows the engagement duration to be added.
        if (shouldSend) {
            sendScreen = sendScreenView && host.currentScreen != null;
            if (sendScreen) {
                // This sends the screen stored before this run, since host.currentScreen is
                // replaced only at the end.
                ScreenHost.sendScreen(host, host.currentScreen, true);
            }
        } else if (sendScreenView && host.currentScreen != null) {
            ScreenHost.sendScreen(host, host.currentScreen, true);
        }
        boolean needToSendPvEvent = false;
        // A missing previous screen always counts as a change; otherwise a different id, class
        // name or name does. currentScreen must be non-null here.
        if (previousScreen != null) {
            needToSendPvEvent = previousScreen.id != this.currentScreen.id;
            needToSendPvEvent = needToSendPvEvent ||
                    (!BundleConverter.sameValue(previousScreen.className, this.currentScreen.className));
            needToSendPvEvent = needToSendPvEvent ||
                    (!BundleConverter.sameValue(previousScreen.name, this.currentScreen.name));
        } else {
            needToSendPvEvent = true;
        }
        if (needToSendPvEvent) {
            final Bundle params = new Bundle();
            ScreenHost.putScreenParams(this.currentScreen, params, true);
            if ((this.previousScreen != null)) {
                // _pn is added only for a non-null name, while _pc and _pi are always added when a
                // previous screen exists.
                if (this.previousScreen.name != null) {
                    params.putString("_pn", this.previousScreen.name);
                }
                params.putString("_pc", this.previousScreen.className);
                params.putLong("_pi", this.previousScreen.id);
            }
            final TabState currentTab = host.currentTab();
            currentTab.refresh();
            if (host.settings.screenSettings.shouldSend(currentTab.id) && sendScreen) {
                final long engagementTimeMillis = host.engagement().elapsedMillis();
                if (engagementTimeMillis > 0) {
                    host.bundleFiller().addDuration(params, engagementTimeMillis);
                }
            }
            final EventLogger logger = host.getSession();
            logger.settings.ensureReady();
            logger.checkInitialized();
            logger.logEvent("auto", "_vs", ((WallClock) logger.settings.clock).currentTimeMillis(), params);
        }
        host.currentScreen = currentScreen;
        final PropertiesService properties = host.getProperties();
        properties.checkInitialized();
        properties.refresh();
        properties.enqueue(new ScreenUpdateTask(properties, currentScreen));
    }
}
