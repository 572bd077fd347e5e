package unnamed;

import com.opera.android.settings.SettingsManager;

/**
 * Picks the transport of a queued request. The transport of the user's compression setting comes
 * first, then turbo, OBSP and a direct connection, each only if the request accepts it. A
 * transport that already failed for the request is passed over while an untried one remains.
 */
public class DispatchPolicy {

    public TransportMode choose(QueuedRequest entry, boolean bypassTurbo, boolean obspFailed) {
        TransportMode[] order = {preferredMode(), TransportMode.PROXY, TransportMode.OBSP, TransportMode.DIRECT};
        TransportMode firstAllowed = null;
        for (TransportMode mode : order) {
            if (!isAllowed(entry, mode, bypassTurbo, obspFailed)) {
                continue;
            }
            if (attempts(entry, mode) == 0) {
                return mode;
            }
            if (firstAllowed == null) {
                firstAllowed = mode;
            }
        }
        return firstAllowed != null ? firstAllowed : TransportMode.NONE;
    }

    public TransportMode preferredMode() {
        SettingsManager settings = LeanplumManager.getSettingsManager();
        SettingsManager.CompressionMode mode = settings == null ? SettingsManager.CompressionMode.NO_COMPRESSION
                : settings.getCompressionMode();
        switch (mode) {
            case OBML:
                return TransportMode.OBSP;
            case TURBO:
            case AUTO:
                return TransportMode.PROXY;
            default:
                return TransportMode.DIRECT;
        }
    }

    public boolean isAllowed(QueuedRequest entry, TransportMode mode, boolean bypassTurbo, boolean obspFailed) {
        switch (mode) {
            case PROXY:
                return !bypassTurbo && entry.config.isSettingsApplicable(SettingsManager.CompressionMode.TURBO, false);
            case OBSP:
                return !obspFailed && entry.config.isSettingsApplicable(SettingsManager.CompressionMode.OBML, false);
            case DIRECT:
                return entry.config.isSettingsApplicable(SettingsManager.CompressionMode.NO_COMPRESSION, false);
            default:
                return false;
        }
    }

    public int attempts(QueuedRequest entry, TransportMode mode) {
        switch (mode) {
            case PROXY:
                return entry.proxyAttempts;
            case OBSP:
                return entry.obspAttempts;
            default:
                return entry.directAttempts;
        }
    }
}
